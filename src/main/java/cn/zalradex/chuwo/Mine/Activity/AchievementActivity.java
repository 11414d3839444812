/*
 * Shows the user's achievements in a pull-to-refresh list, with a progress bar and a count of
 * completed ones. onCreate sets the title, then builds the list view and the adapter, and only
 * then sends the first request, so the adapter and the refresh listener exist before any reply
 * arrives. request and loadMore both go through the shared oneHttpClient with this class's
 * handler. mNextRequestPage, set before each request, tells the handler whether to replace or
 * append the rows. The handler also drives the swipe spinner and the load-more footer.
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
import cn.zalradex.chuwo.Commonality.entity.Achievement;
import cn.zalradex.chuwo.Commonality.http.OneHttpClient;
import cn.zalradex.chuwo.Commonality.util.CustomLoadMoreView;
import cn.zalradex.chuwo.Commonality.util.Log;
import cn.zalradex.chuwo.Mine.Adapet.AchievementAdapter;
import cn.zalradex.chuwo.R;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_achievement)
public class AchievementActivity extends BaseAppCompatActivity {

    @ViewInject(R.id.swipeLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.recyclerview)
    private RecyclerView mRecyclerView;
    private BaseQuickAdapter mAdapter;
    /**
     * Page counter read by the handler: 1 means the next successful reply replaces the list, and
     * any higher value means it is appended. request resets it to 1 and loadMore raises it by one.
     */
    private int mNextRequestPage = 1;

    @ViewInject(R.id.rate_progress)
    RoundCornerProgressBar rateProgress;

    @ViewInject(R.id.fulfil_num)
    TextView fulfilNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView titleName = (TextView) findViewById(R.id.title_name);
        titleName.setText("成就");

        initView();
        initAdapter();
        initData();
    }

    /**
     * Sets a fixed-size vertical list and the spinner colour. Pulling down re-runs request, which
     * resets to page 1, so the reply replaces the rows.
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
     * Builds the adapter before the first request so the handler has a target. isFirstOnly(true)
     * animates rows only on their first appearance, setNewData(null) starts the list empty, the
     * load-more listener calls loadMore, and item taps do nothing.
     */
    private void initAdapter() {
        mAdapter = new AchievementAdapter();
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

    /**
     * Starts from page 1 and asks for the achievement list; the reply arrives through handler,
     * keyed by the same method path.
     */
    private void request() {
        mNextRequestPage = 1;
        oneHttpClient.setHandler(handler).setConnector(OneHttpClient.GET).setMethod("/api/achievement/MyAchievement").request();
    }

    /**
     * Raises the page counter so the handler appends the reply instead of replacing it; the
     * request itself is the same path with no parameters.
     */
    private void loadMore() {
        mNextRequestPage = mNextRequestPage + 1;
        oneHttpClient.setHandler(handler).setConnector(OneHttpClient.GET).setMethod("/api/achievement/MyAchievement").request();
    }


    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {

                String Method = msg.getData().getString("Method");
                switch (Method) {
                    case "/api/achievement/MyAchievement":
                        switch (msg.what) {
                            case 1:
                                // Parses the body into an Achievement and takes its data, which
                                // holds both the list and a total.
                                Achievement.DataBean aDataBean=mGson.fromJson(msg.getData().getString("Json"), Achievement.class).getData();
                                if (mNextRequestPage == 1) {
                                    mAdapter.setNewData(aDataBean.getList());
                                } else {
                                    mAdapter.addData(aDataBean.getList());
                                }
                                // loadMoreEnd(true) marks paging finished and hides the end footer
                                // after any successful reply.
                                mAdapter.loadMoreEnd(true);
                                // The count and the bar use only this reply's list size, measured
                                // against the total; for example, 3 items with a total of 10 shows
                                // 3 and a bar at 3 of 10.
                                fulfilNum.setText(""+aDataBean.getList().size());
                                rateProgress.setMax(aDataBean.getTotal());
                                rateProgress.setProgress(aDataBean.getList().size());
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
                        // Stops the spinner after every result for this path, success or failure.
                        mSwipeRefreshLayout.setRefreshing(false);
                        break;
                }
            } catch (Exception e) {
                Log.e("Handler", e.toString());
            }
        }
    };
}
