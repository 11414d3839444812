/*
 * Lists the user's important days in a pull-to-refresh list and shows how many are loaded.
 * onCreate builds the list, then the adapter, then sends the first request, so the handler has an
 * adapter to fill. request and loadMore send the same GET without parameters and differ only in
 * mNextRequestPage, which the handler reads to decide whether to replace or append rows. Replies
 * return through handler, which updates the count, the load-more footer and the swipe spinner.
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
import cn.zalradex.chuwo.Commonality.entity.ImportantDay;
import cn.zalradex.chuwo.Commonality.http.OneHttpClient;
import cn.zalradex.chuwo.Commonality.util.CustomLoadMoreView;
import cn.zalradex.chuwo.Commonality.util.Log;
import cn.zalradex.chuwo.Mine.Adapet.CommemorationAdapter;
import cn.zalradex.chuwo.R;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_commemoration)
public class CommemorationActivity extends BaseAppCompatActivity {

    @ViewInject(R.id.swipeLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.recyclerview)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.commemoration_num)
    private TextView commemorationNum;
    private BaseQuickAdapter mAdapter;
    /**
     * A value of 1 makes the next successful reply replace the rows; higher values make it append.
     */
    private int mNextRequestPage = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView titleName = (TextView) findViewById(R.id.title_name);
        titleName.setText("纪念日");

        initView();
        initAdapter();
        initData();
    }

    /**
     * Pulling down re-runs request, which resets the page so the reply replaces the list.
     */
    private void initView() {
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layout = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layout);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                request();
            }
        });
    }

    /**
     * isFirstOnly(true) animates rows only the first time they appear, and setNewData(null) starts
     * the list empty. Item taps do nothing.
     */
    private void initAdapter() {
        mAdapter = new CommemorationAdapter();
        mAdapter.isFirstOnly(true);
        mAdapter.setNewData(null);
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }


    private void initData() {
        request();
    }

    private void request() {
        mNextRequestPage = 1;
        oneHttpClient.setHandler(handler).setConnector(OneHttpClient.GET).setMethod("/api/importantDay/index").request();
    }

    /**
     * Only the counter changes, so the later reply is appended to the rows already shown.
     */
    private void loadMore() {
        mNextRequestPage = mNextRequestPage + 1;
        oneHttpClient.setHandler(handler).setConnector(OneHttpClient.GET).setMethod("/api/importantDay/index").request();
    }


    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            try {

                String Method = msg.getData().getString("Method");
                switch (Method) {
                    case "/api/importantDay/index":
                        switch (msg.what) {
                            case 1:
                                if (mNextRequestPage == 1) {
                                    mAdapter.setNewData(mGson.fromJson(msg.getData().getString("Json"), ImportantDay.class).getData().getData());
                                } else {
                                    mAdapter.addData(mGson.fromJson(msg.getData().getString("Json"), ImportantDay.class).getData().getData());
                                }
                                // The count is the adapter's total row count after the update, not
                                // this reply's size; for example, 4 rows plus an appended reply of
                                // 4 shows 8.
                                commemorationNum.setText("" + mAdapter.getData().size());
                                // Marks paging finished, with the end footer hidden, after each
                                // successful reply.
                                mAdapter.loadMoreEnd(true);
                                break;
                            case 0:
                                mAdapter.loadMoreFail();
                                break;
                            case 2:
                                mAdapter.loadMoreFail();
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
                // A reply that cannot be read fails like a failed result.
                mAdapter.loadMoreFail();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    };
}
