/*
 * Shows the user's purchased service packages in a pull-to-refresh list. onCreate configures the
 * RecyclerView and spinner, attaches a FollowUpAdapter, then fetches /api/orderPackageList.
 * Pull-to-refresh repeats the same single request, since this list has no paging. Tapping a row
 * hands that row's data to FollowUpDetailsActivity.
 */
package cn.zalradex.chuwo.Mine.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import cn.zalradex.chuwo.Commonality.entity.OrderPackageList;
import cn.zalradex.chuwo.Commonality.http.OneHttpClient;
import cn.zalradex.chuwo.Commonality.util.CustomLoadMoreView;
import cn.zalradex.chuwo.Commonality.util.Log;
import cn.zalradex.chuwo.Mine.Adapet.FollowUpAdapter;
import cn.zalradex.chuwo.R;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_follow_up)
public class FollowUpActivity extends BaseAppCompatActivity {
    @ViewInject(R.id.recyclerview)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.swipeLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private BaseQuickAdapter mAdapter;

    /**
     * On success the whole list is replaced with the response's data. The spinner is stopped after
     * any response for this path, so a failed refresh keeps the previous rows.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.getData().getString("Method")) {
                    case "/api/orderPackageList":
                        switch (msg.what) {
                            case 1:
                                mAdapter.setNewData(mGson.fromJson(msg.getData().getString("Json"), OrderPackageList.class).getData());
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
        ((TextView) findViewById(R.id.title_name)).setText("已购买服务");
        initView();
        initAdapter();
        initData();

    }

    private void initView() {
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                request();
            }
        });
        // The spinner is turned on before the first request so the initial load shows progress;
        // the handler turns it off.
        mSwipeRefreshLayout.setRefreshing(true);
    }

    private void initAdapter() {
        mAdapter = new FollowUpAdapter(this);
        mAdapter.isFirstOnly(true);
        // The list starts empty until the first response arrives.
        mAdapter.setNewData(null);
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row is passed as a Parcelable under "OrderPackageList", the key
                // FollowUpDetailsActivity reads. Without it that screen sets nothing up.
                OrderPackageList.DataBean dataBean = (OrderPackageList.DataBean) adapter.getItem(position);
                intent = new Intent(FollowUpActivity.this, FollowUpDetailsActivity.class);
                intent.putExtra("OrderPackageList", dataBean);
                startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initData() {
        request();
    }

    /**
     * 网络请求
     */
    private void request(){
        mNextRequestPage = 1;
        oneHttpClient.setHandler(handler).setConnector(OneHttpClient.GET).setMethod("/api/orderPackageList").request();
    }
}
