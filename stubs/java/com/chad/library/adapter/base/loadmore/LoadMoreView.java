/**
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x's LoadMoreView: the load-more footer of a
 * BaseQuickAdapter. A subclass names the footer layout and its loading, fail and end child views;
 * this class keeps the footer's status and shows the matching child. Written from the app's
 * callers.
 */
package com.chad.library.adapter.base.loadmore;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class LoadMoreView {

    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int mLoadMoreStatus = STATUS_DEFAULT;
    private boolean mLoadMoreEndGone = false;

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.mLoadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return mLoadMoreStatus;
    }

    /** Shows the child for the current status; DEFAULT shows none of the three. */
    public void convert(BaseViewHolder holder) {
        show(holder, getLoadingViewId(), mLoadMoreStatus == STATUS_LOADING);
        show(holder, getLoadFailViewId(), mLoadMoreStatus == STATUS_FAIL);
        show(holder, getLoadEndViewId(), mLoadMoreStatus == STATUS_END);
    }

    private void show(BaseViewHolder holder, int viewId, boolean visible) {
        if (viewId == 0) {
            return;
        }
        View view = holder.getView(viewId);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public final void setLoadMoreEndGone(boolean loadMoreEndGone) {
        this.mLoadMoreEndGone = loadMoreEndGone;
    }

    /** True when the footer disappears at the end: no end view, or the end was declared gone. */
    public final boolean isLoadEndMoreGone() {
        return getLoadEndViewId() == 0 || isLoadEndGone();
    }

    /** Whether the end state hides the footer. Subclasses may override it. */
    @Deprecated
    public boolean isLoadEndGone() {
        return mLoadMoreEndGone;
    }

    /** The footer layout. */
    public abstract int getLayoutId();

    /** The child shown while loading. */
    protected abstract int getLoadingViewId();

    /** The child shown after a failure; tapping the footer then retries. */
    protected abstract int getLoadFailViewId();

    /** The child shown when there are no more pages, or 0 for no end view. */
    protected abstract int getLoadEndViewId();
}
