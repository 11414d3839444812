package cn.zalradex.chuwo.Commonality.util;

import cn.zalradex.chuwo.R;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

/**
 * 自定义加载更多视图: the list footer that shows "loading", "failed, tap to retry" or "no more".
 */
public class CustomLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_fail;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_end;
    }
}
