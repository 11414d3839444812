/*
 * Lists the user's orders with pull-to-refresh and load-more. Both request and loadMore send the
 * same GET to the order-list method and differ only in the page counter they set; the handler uses
 * that counter to replace or append the adapter's data and then ends load-more. Tapping an order
 * opens OrderDetailsActivity with its id.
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
import cn.zalradex.chuwo.Commonality.entity.OrderOrderlist;
import cn.zalradex.chuwo.Commonality.http.OneHttpClient;
import cn.zalradex.chuwo.Commonality.util.CustomLoadMoreView;
import cn.zalradex.chuwo.Commonality.util.Log;
import cn.zalradex.chuwo.Mine.Adapet.OrderFormAdapter;
import cn.zalradex.chuwo.R;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_order_form)
public class OrderFormActivity extends BaseAppCompatActivity {


    /**
     * Page counter read by the handler: 1 replaces the list, any higher value appends to it.
     */
    private int mNextRequestPage = 1;
    private BaseQuickAdapter mAdapter;

    @ViewInject(R.id.swipeLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.recyclerview)
    private RecyclerView mRecyclerView;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // A message without "Method" throws here and is handled by the catch block.
                switch (msg.getData().getString("Method")) {
                    case "/api/order/orderlist":
                        switch (msg.what) {
                            case 1:
                                // Example: a pull to refresh sets the page to 1, so the reply
                                // replaces the list; a load-more sets it to 2, so the reply is
                                // appended.
                                if (mNextRequestPage == 1) {
                                    mAdapter.setNewData(mGson.fromJson(msg.getData().getString("Json"), OrderOrderlist.class).getData());
                                } else {
                                    mAdapter.addData(mGson.fromJson(msg.getData().getString("Json"), OrderOrderlist.class).getData());
                                }
                                // Every successful reply ends load-more with the end footer
                                // hidden.
                                mAdapter.loadMoreEnd(true);
                                break;
                            default:
                                // Any non-success result shows the load-more failure footer.
                                mAdapter.loadMoreFail();
                                break;
                        }
                        // The refresh spinner stops on success and on failure. An exception thrown
                        // before this line stops it in the catch below.
                        mSwipeRefreshLayout.setRefreshing(false);
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                Log.e("Handler", e.toString());
                // A reply that cannot be read fails like a failed result.
                mAdapter.loadMoreFail();
                mSwipeRefreshLayout.setRefreshing(false);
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
        ((TextView) findViewById(R.id.title_name)).setText("订单");
        initView();
        initAdapter();
        initData();
    }

    private void initView() {
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Sets the colour of the refresh spinner; pulling down calls request, which resets the
        // page to 1.
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                request();
            }
        });
    }

    private void initAdapter() {
        mAdapter = new OrderFormAdapter();
        mAdapter.isFirstOnly(true);
        // The list starts empty until the first reply arrives.
        mAdapter.setNewData(null);
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        // Scrolling to the end calls loadMore, which raises the page count before requesting.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(OrderFormActivity.this, OrderDetailsActivity.class);
                // The id is passed as a string under "ID", the key OrderDetailsActivity reads.
                intent.putExtra("ID", ((OrderOrderlist.DataBean) adapter.getItem(position)).getId() + "");
                startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initData() {
        // The first load is the same as a pull to refresh.
        request();
    }


    private void request() {
        // Resetting to 1 makes the reply replace the current list.
        mNextRequestPage = 1;
        oneHttpClient.setHandler(handler).setConnector(OneHttpClient.GET)
                .setMethod("/api/order/orderlist").request();
    }

    private void loadMore() {
        // The counter is raised before sending, so the handler appends the reply.
        mNextRequestPage++;
        oneHttpClient.setHandler(handler).setConnector(OneHttpClient.GET)
                .setMethod("/api/order/orderlist").request();
    }

}
