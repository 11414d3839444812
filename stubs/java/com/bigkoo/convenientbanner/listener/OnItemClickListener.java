/**
 * Stand-in for ConvenientBanner 2.0.x's OnItemClickListener: a tap on a banner page, with the
 * page's real data index. Written from the app's callers.
 */
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
