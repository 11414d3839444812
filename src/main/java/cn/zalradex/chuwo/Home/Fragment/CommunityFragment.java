/*
 * Shows a forum section built from a ThreadBean passed in the fragment arguments: a banner of
 * promotional images above a list of forums. The banner header is inflated in initMinorView and
 * later attached to the list adapter, so headerView must already exist when initAdapter adds it.
 * Tapping a forum opens one of two detail screens with the ThreadBean and the tapped forum.
 * Tapping a banner opens a web page when the entry has a URL, and the banner auto-scrolls while
 * the fragment is resumed.
 */
package cn.zalradex.chuwo.Home.Fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zalradex.chuwo.Commonality.Base.BaseFragment;
import cn.zalradex.chuwo.Commonality.WebViewActivity;
import cn.zalradex.chuwo.Commonality.entity.MenuTag;
import cn.zalradex.chuwo.Commonality.util.CustomLoadMoreView;
import cn.zalradex.chuwo.Commonality.util.Log;
import cn.zalradex.chuwo.Home.Activity.CommunityDetails2Activity;
import cn.zalradex.chuwo.Home.Activity.CommunityDetailsActivity;
import cn.zalradex.chuwo.Home.Adapter.CommunityAdapter;
import cn.zalradex.chuwo.Home.Adapter.ImageHolderView;
import cn.zalradex.chuwo.R;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 论坛
 */
public class CommunityFragment extends BaseFragment {

    /**
     * Read from the "MenuTag" argument; when it is null, no view, adapter or data is set up.
     */
    private MenuTag.DataBean.ThreadBean threadBean;
    @ViewInject(R.id.recyclerview)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.banner_ad)
    private ConvenientBanner mConvenientBanner;//Top widget

    private BaseQuickAdapter mAdapter;
    private List<String> bannerList = new ArrayList<>();
    private View headerView;
    private View communityFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化主布局
     */
    @Override
    public View initMainView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        communityFragment = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_community, container, false);
        return communityFragment;
    }

    /**
     * 初始化次布局
     */
    @Override
    public ArrayList<View> initMinorView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, ArrayList<View> viewList) {
        //顶部布局
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.banner_top, container, false);
        viewList.add(headerView);
        return super.initMinorView(inflater, container, savedInstanceState, viewList);
    }

    @Override
    public void onCreateViewElse(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        threadBean = getArguments().getParcelable("MenuTag");
        if (null != threadBean) {
            // The order matters: initData fills mAdapter, so initAdapter must run before it.
            initView();
            initAdapter();
            initData();
        }
    }

    @Override
    public void onResume() {
        // Turning restarts every 3000 ms on each resume, even when initData disabled manual paging
        // for a single image.
        super.onResume();
        //开始自动翻页
        mConvenientBanner.startTurning(3000);
    }

    @Override
    public void onPause() {
        // Stopping on pause keeps the banner from advancing while the fragment is not visible.
        super.onPause();
        //停止翻页
        mConvenientBanner.stopTurning();
    }

    /**
     * 初始化View
     */
    private void initView() {
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * 初始化Adapter
     */
    private void initAdapter() {
        mAdapter = new CommunityAdapter();
        // With isFirstOnly set, the item animation plays only the first time each row appears.
        mAdapter.isFirstOnly(true);
        // Starting with null gives an empty list until initData supplies the forums.
        mAdapter.setNewData(null);
        mAdapter.setLoadMoreView(new CustomLoadMoreView());//自定义加载更多视图
        mAdapter.addHeaderView(headerView);
        //条目监听
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Position 0 opens CommunityDetails2Activity and every later position opens
                // CommunityDetailsActivity; both get the whole ThreadBean and the tapped forum.
                if (position > 0) {
                    intent = new Intent(getContext(), CommunityDetailsActivity.class);
                } else {
                    intent = new Intent(getContext(), CommunityDetails2Activity.class);
                }
                intent.putExtra("MenuTag", threadBean);
                // The tapped item is cast to ForumBean, matching the list that initData sets from
                // getForum.
                intent.putExtra("ThreadBean", (MenuTag.DataBean.ThreadBean.ForumBean) adapter.getItem(position));
                startActivity(intent);
            }
        });
        //设置适配器
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //添加条目
        mAdapter.setNewData(threadBean.getForum());

        //获取轮播图数据
        for (MenuTag.DataBean.ThreadBean.ThreadBarnanBean threadBarnanBean : threadBean.getThread_barnan()) {
            // Only the image paths go to the banner; names and URLs are read back by index from
            // getThread_barnan on click, so both lists share positions.
            bannerList.add(threadBarnanBean.getPath());
        }

        //加载Banner
        mConvenientBanner.setPages(new CBViewHolderCreator<ImageHolderView>() {
            @Override
            public ImageHolderView createHolder() {
                return new ImageHolderView();
            }
        }, bannerList)
                //设置指示器样式及位置
                .setPageIndicator(new int[]{R.drawable.indicator_unselected, R.drawable.indicator_selectedr})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // An empty URL shows a toast instead of opening WebViewActivity, and the
                        // name is prefixed with an empty string, so a null name becomes the text
                        // null.
                        if (!threadBean.getThread_barnan().get(position).getUrl().equals("")) {
                            intent = new Intent(getContext(), WebViewActivity.class);
                            intent.putExtra("TitleName", "" + threadBean.getThread_barnan().get(position).getName());
                            intent.putExtra("WebUrl", threadBean.getThread_barnan().get(position).getUrl());
                            startActivity(intent);
                        } else {
                            showToast.makeText(getActivity(), "无内容");
                        }
                    }
                });

        //设置是否手动影响（设置了该项无法手动切换）
        if (bannerList.size() > 1) {
            mConvenientBanner.startTurning(3000);//设置自动翻页
        } else {
            mConvenientBanner.setManualPageable(false);//设置不能手动影响
        }
    }

    /**
     * 消息通知
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // A message without a "Method" string makes the switch throw NullPointerException,
                // which the catch below logs; only "GetBitmap" is matched, and it takes no action.
                switch (msg.getData().getString("Method")) {
                    case "GetBitmap":
                        break;
                }
            } catch (Exception e) {
                Log.e("Handler", e.toString());
                switch (msg.what) {
                    default:
                        break;
                }
            }
        }
    };
}
