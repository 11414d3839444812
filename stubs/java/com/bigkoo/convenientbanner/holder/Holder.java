/**
 * Stand-in for ConvenientBanner 2.0.x's Holder: builds one banner page view and fills it for a
 * position. Written from the app's callers.
 */
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    /** Builds the page view; called once per page view, before UpdateUI. */
    View createView(Context context);

    /** Fills the page with the data at this (real, non-looping) position. */
    void UpdateUI(Context context, int position, T data);
}
