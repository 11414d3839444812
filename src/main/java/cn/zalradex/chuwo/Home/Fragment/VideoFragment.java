/*
 * Shows the video tab: a banner carousel and a horizontal tag strip, both built from the "MenuTag"
 * argument, above a two-column grid of video articles paged from the server. onCreateViewElse runs
 * initView, initAdapter and initData in that order, and initData ends with the first request().
 * request() and loadMore() both send to the same endpoint and route replies to the shared handler.
 * The handler uses mNextRequestPage to choose between replacing the list and appending to it.
 * Pull-to-refresh and the adapter's load-more callback call back into request() and loadMore().
 */
package cn.zalradex.chuwo.Home.Fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zalradex.chuwo.Commonality.Base.BaseFragment;
import cn.zalradex.chuwo.Commonality.WebViewActivity;
import cn.zalradex.chuwo.Commonality.entity.Articles;
import cn.zalradex.chuwo.Commonality.entity.MenuTag;
import cn.zalradex.chuwo.Commonality.http.OneHttpClient;
import cn.zalradex.chuwo.Commonality.util.CustomLoadMoreView;
import cn.zalradex.chuwo.Commonality.util.Log;
import cn.zalradex.chuwo.Home.Activity.VideoDetailsActivity;
import cn.zalradex.chuwo.Home.Adapter.ImageHolderView;
import cn.zalradex.chuwo.Home.Adapter.VideoAdapter;
import cn.zalradex.chuwo.Home.Adapter.VideoHAdapter;
import cn.zalradex.chuwo.R;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class VideoFragment extends BaseFragment {

    private View videoFragment;
    @ViewInject(R.id.recyclerview)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.h_recyclerview)
    private RecyclerView hRecyclerView;
    @ViewInject(R.id.swipeLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.banner_ad)
    private ConvenientBanner mConvenientBanner;
    /**
     * Header holding the banner; inflated in initMinorView and attached to mAdapter in
     * initAdapter, so initMinorView must run first.
     */
    private View headerView;
    private BaseQuickAdapter mAdapter;
    private BaseQuickAdapter hAdapter;
    /**
     * Image paths built from videoBeans.getVideo_barnan() in the same order, one per entry, so a
     * banner position also indexes that list.
     */
    private List<String> bannerList = new ArrayList<>();
    /**
     * Menu data read from the fragment arguments; supplies the tag list and banner entries, and
     * gates all setup when null.
     */
    private MenuTag.DataBean.VideoBean videoBeans;

    @Override
    public View initMainView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        videoFragment = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_video, container, false);
        return videoFragment;
    }

    @Override
    public ArrayList<View> initMinorView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState, ArrayList<View> viewList) {
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.video_top, container, false);
        viewList.add(headerView);
        return super.initMinorView(inflater, container, savedInstanceState, viewList);
    }

    @Override
    public void onCreateViewElse(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the argument is missing nothing is set up, so bannerList stays empty and onResume
        // only stops the banner.
        videoBeans = getArguments().getParcelable("MenuTag");
        if (videoBeans != null) {
            initView();
            initAdapter();
            initData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //开始自动翻页
        if (bannerList.size() > 1) {
            mConvenientBanner.startTurning(3000);
        } else {
            mConvenientBanner.stopTurning();
        }
    }

    // 停止自动翻页
    @Override
    public void onPause() {
        super.onPause();
        //停止翻页
        mConvenientBanner.stopTurning();
    }

    private void initView() {
        // The tag strip scrolls horizontally while the article list uses a two-column grid.
        LinearLayoutManager hlinearLayoutManager = new LinearLayoutManager(getContext());
        hlinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hRecyclerView.setLayoutManager(hlinearLayoutManager);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        //设置下拉刷新主题颜色
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        // 下拉刷新事件回调
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                request();
            }
        });
        // Shows the spinner before the first request; the handler clears it when a reply or an
        // error arrives.
        mSwipeRefreshLayout.setRefreshing(true);
    }

    private void initAdapter() {
        //顶部标签
        hAdapter = new VideoHAdapter(R.layout.text_18_h_item_view, videoBeans.getList());
        hAdapter.isFirstOnly(true);
        hRecyclerView.setAdapter(hAdapter);
        //标签点击
        hAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tag click only shows that tag's name; the list is not filtered.
                showToast.makeText(getContext(), videoBeans.getList().get(position).getTag_name());
            }
        });

        // 显示列表信息
        mAdapter = new VideoAdapter(R.layout.video_item_view);
        mAdapter.isFirstOnly(true);
        // Starts the article list empty until the first reply fills it.
        mAdapter.setNewData(null);
        //设置样式
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        //加载更多监听
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        });
        mAdapter.addHeaderView(headerView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                intent = new Intent(getContext(), VideoDetailsActivity.class);
                // Each extra is concatenated with "" so it is always a String; an id of 42 becomes
                // "42", and a null title becomes "null".
                intent.putExtra("ArticlesTitle", "" + ((Articles.DataBean) adapter.getItem(position)).getTitle());
                intent.putExtra("ArticlesName", "" + ((Articles.DataBean) adapter.getItem(position)).getAlbum().getName());
                intent.putExtra("ArticlesId", "" + ((Articles.DataBean) adapter.getItem(position)).getId());
                intent.putExtra("ArticlesAlbum_id", "" + ((Articles.DataBean) adapter.getItem(position)).getAlbum_id());
                startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initData() {
        for (MenuTag.DataBean.VideoBean.VideoBarnanBean videoBarnanBean : videoBeans.getVideo_barnan()) {
            bannerList.add(videoBarnanBean.getPath());
        }
        Log.e("bannerList.size()", "" + bannerList.size());

        mConvenientBanner.setPages(
                new CBViewHolderCreator<ImageHolderView>() {
                    @Override
                    public ImageHolderView createHolder() {
                        return new ImageHolderView();
                    }
                }, bannerList)
                //设置指示器的方向
                .setPageIndicator(new int[]{R.drawable.indicator_unselected, R.drawable.indicator_selectedr})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
        mConvenientBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The banner position indexes getVideo_barnan() directly, which matches because
                // bannerList was built from it entry by entry.
                intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("TitleName", "" + videoBeans.getVideo_barnan().get(position).getName());
                intent.putExtra("WebUrl", videoBeans.getVideo_barnan().get(position).getUrl());
                startActivity(intent);
            }
        });
        if (bannerList.size() > 1) {
            //开始自动翻页
            mConvenientBanner.startTurning(3000);
        } else {
            //停止翻页
            mConvenientBanner.stopTurning();
        }

        // Issues the first page request only after the adapter exists, because the handler writes
        // into mAdapter.
        request();
    }

    private void request() {
        // Resetting to 1 makes the handler replace the list rather than append, so a
        // pull-to-refresh after two load-mores (page 3) starts over.
        mNextRequestPage = 1;
        oneHttpClient.setHandler(handler).setConnector(OneHttpClient.GET).setMethod("/api/articles/type/video").request();
    }

    private void loadMore() {
        mNextRequestPage++;
        HashMap<String, String> params = new HashMap<>();
        // Sends the id of the last loaded article with sort=lt instead of a page number, so at
        // least one article must already be in the list.
        params.put("id", "" + ((Articles.DataBean) mAdapter.getData().get(mAdapter.getData().size() - 1)).getId());
        params.put("sort", "lt");
        oneHttpClient.setHandler(handler).setConnector(OneHttpClient.GET).setMethod("/api/articles/type/video").request(params);
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // A reply without a "Method" string makes this switch throw, and the catch then
                // marks the load failed and stops the spinner.
                switch (msg.getData().getString("Method")) {
                    case "/api/articles/type/video":
                        switch (msg.what) {
                            case 1:
                                // what == 1 means success; the JSON is parsed here to test for an
                                // empty page and parsed again below to take its data.
                                if (mGson.fromJson(msg.getData().getString("Json"), Articles.class).getData().size() > 0) {
                                    if (mNextRequestPage == 1) {
                                        mAdapter.setNewData(mGson.fromJson(msg.getData().getString("Json"), Articles.class).getData());
                                    } else {
                                        mAdapter.addData(mGson.fromJson(msg.getData().getString("Json"), Articles.class).getData());
                                    }
                                    mAdapter.loadMoreComplete();
                                } else {
                                    // An empty page ends load-more; false keeps the end view
                                    // shown, per the adapter library's flag.
                                    mAdapter.loadMoreEnd(false);
                                }
                                Log.e("avDataBeans.size()", "" + mAdapter.getData().size());
                                break;
                            default:
                                // Any other status counts as a failed load, letting the user retry
                                // load-more.
                                mAdapter.loadMoreFail();
                                break;
                        }
                        // Clears the spinner for both outcomes; if anything above throws, the
                        // catch below does the same.
                        mSwipeRefreshLayout.setRefreshing(false);
                        break;
                }
            } catch (Exception e) {
                Log.e("Handler", e.toString());
                mAdapter.loadMoreFail();
                mSwipeRefreshLayout.setRefreshing(false);
                switch (msg.what) {
                    case 1:

                        break;
                }
            }
        }
    };
}
