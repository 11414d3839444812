/*
 * Shows one purchased package: a header with its start time, teacher, description and end time,
 * taken from the OrderPackageList.DataBean in the Intent, above a paged list of after-sale log
 * entries from /api/orderAftersaleLog. When the extra is missing, nothing is initialised and no
 * request is made. The first load and pull-to-refresh set mNextRequestPage to 1, while reaching
 * the list's end calls loadMore, which increments it and sends the last row's id. The handler
 * reads mNextRequestPage to decide between replacing and appending rows.
 */
package cn.zalradex.chuwo.Mine.Activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.zalradex.chuwo.Commonality.Base.BaseAppCompatActivity;
import cn.zalradex.chuwo.Commonality.entity.OrderAftersaleLog;
import cn.zalradex.chuwo.Commonality.entity.OrderPackageList;
import cn.zalradex.chuwo.Commonality.http.OneHttpClient;
import cn.zalradex.chuwo.Commonality.util.CustomLoadMoreView;
import cn.zalradex.chuwo.Commonality.util.Log;
import cn.zalradex.chuwo.Mine.Adapet.FollowUpDetailsAdapter;
import cn.zalradex.chuwo.R;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_follow_up_details)
public class FollowUpDetailsActivity extends BaseAppCompatActivity {
    @ViewInject(R.id.recyclerview)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.swipeLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private BaseQuickAdapter mAdapter;
    OrderPackageList.DataBean oplDataBean;
    /**
     * The header layout is inflated on its own, and its four TextViews below are filled by
     * injecting into it, not into the activity's content view.
     */
    private View headerView;
    @ViewInject(R.id.start_time)
    private TextView startTime;
    @ViewInject(R.id.teacher)
    private TextView teacher;
    @ViewInject(R.id.content)
    private TextView content;
    @ViewInject(R.id.end_time)
    private TextView endTime;

    /**
     * Rows on page 1 replace the list and rows on later pages are appended; loadMoreComplete then
     * lets the adapter ask for more. An empty list calls loadMoreEnd, which stops further loads,
     * and a non-success what marks the load as failed. For example, a refresh returning 10 rows
     * calls setNewData, and the next loadMore raises the page to 2 so its rows are added.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.getData().getString("Method")) {
                    case "/api/orderAftersaleLog":
                        switch (msg.what) {
                            case 1:
                                OrderAftersaleLog oalOrderAftersaleLog = mGson.fromJson(msg.getData().getString("Json"), OrderAftersaleLog.class);

                                List<OrderAftersaleLog.DataBean.ListBean> oalListBean = oalOrderAftersaleLog.getData().getList();

                                if (oalListBean.size() > 0) {
                                    if (mNextRequestPage == 1) {
                                        mAdapter.setNewData(oalListBean);
                                    } else {
                                        mAdapter.addData(oalListBean);
                                    }
                                    mAdapter.loadMoreComplete();
                                } else {
                                    mAdapter.loadMoreEnd(false);
                                }
                                break;
                            default:
                                mAdapter.loadMoreFail();
                                break;
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The key must match the one FollowUpActivity uses when it starts this screen.
        oplDataBean = getIntent().getParcelableExtra("OrderPackageList");

        if (oplDataBean != null) {
            initView();
            initAdapter();
            initData();
        }

    }

    @SuppressLint("SetTextI18n")
    private void initView() {
        headerView = View.inflate(this, R.layout.follow_up_details_top, null);
        // Must run before the header texts are set; until then startTime, teacher, content and
        // endTime are null.
        x.view().inject(this, headerView);

        // Each header line is set only when its value is non-null, otherwise the layout's own text
        // stays.
        if (oplDataBean.getPackageX().getStarttime() != null)
            startTime.setText("开始时间：" + oplDataBean.getPackageX().getStarttime());
        if (oplDataBean.getServer_name() != null)
            teacher.setText("服务老师：" + oplDataBean.getServer_name());
        if (oplDataBean.getPackageX().getDescription() != null)
            content.setText("服务内容：" + oplDataBean.getPackageX().getDescription());
        if (oplDataBean.getPackageX().getEndtime() != null)
            endTime.setText("结束时间：" + oplDataBean.getPackageX().getEndtime());


        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                request();
            }
        });
        mSwipeRefreshLayout.setRefreshing(true);
    }

    private void initAdapter() {
        mAdapter = new FollowUpDetailsAdapter(this);
        mAdapter.isFirstOnly(true);
        mAdapter.setNewData(null);
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        });

        // The header is added once here and stays above the rows when later responses replace the
        // list.
        mAdapter.addHeaderView(headerView);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initData() {
        request();
    }

    /**
     * 网络请求
     */
    private void request() {
        // Reset to 1 so the handler replaces the list rather than appending to it.
        mNextRequestPage = 1;
        HashMap<String, String> params = new HashMap<>();
        params.put("package_id", oplDataBean.getPackage_id() + "");
        oneHttpClient.setHandler(handler).setConnector(OneHttpClient.GET).setMethod("/api/orderAftersaleLog").request(params);
    }

    /**
     * 加载
     */
    private void loadMore() {
        mNextRequestPage += 1;
        HashMap<String, String> params = new HashMap<>();
        // Asks for entries relative to the last shown row: if that row's id is 42, the request
        // carries id=42, sort=lt and the package id.
        params.put("id", ((OrderAftersaleLog.DataBean.ListBean) mAdapter.getData().get(mAdapter.getData().size() - 1)).getId() + "");
        params.put("package_id", oplDataBean.getPackage_id() + "");
        params.put("sort", "lt");
        oneHttpClient.setHandler(handler).setConnector(OneHttpClient.GET).setMethod("/api/orderAftersaleLog").request(params);
    }
}
