/*
 * Single-method callback that receives a View when the next page of a list is to be loaded.
 */
package cn.zalradex.chuwo.Commonality.third.HeaderAndFooterRecyclerView;

import android.view.View;

public interface OnListLoadNextPageListener{
    public void onLoadNextPage(View view);
}
