/*
 * Shows the user's collected items in a pull-to-refresh list and opens a detail screen when one is
 * tapped. The first page is fetched from the collection endpoint with no parameters. Later pages
 * pass the last shown item's id with sort "lt", so each request is keyed on the current end of the
 * list. mNextRequestPage, reset to 1 by request and raised by loadMore, tells the handler whether
 * to replace or append rows. Replies come back through handler, which also ends the swipe spinner
 * and sets the load-more footer state.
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
import cn.zalradex.chuwo.Commonality.entity.CollectionShow;
import cn.zalradex.chuwo.Commonality.http.OneHttpClient;
import cn.zalradex.chuwo.Commonality.util.CustomLoadMoreView;
import cn.zalradex.chuwo.Commonality.util.Log;
import cn.zalradex.chuwo.Home.Activity.DissertationDetailsActivity;
import cn.zalradex.chuwo.Home.Activity.VideoDetailsActivity;
import cn.zalradex.chuwo.Mine.Adapet.CollectAdapter;
import cn.zalradex.chuwo.R;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_collect)
public class CollectActivity extends BaseAppCompatActivity {

    @ViewInject(R.id.swipeLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.recyclerview)
    private RecyclerView mRecyclerView;
    private BaseQuickAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView titleName = (TextView) findViewById(R.id.title_name);
        titleName.setText("收藏");

        initView();
        initAdapter();
        initData();
    }

    /**
     * Sets up a vertical list and the pull-down spinner. It turns the spinner on at once so it
     * shows while the first request from initData is in flight; the handler turns it off.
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
        mSwipeRefreshLayout.setRefreshing(true);
    }

    private void initAdapter() {
        mAdapter = new CollectAdapter();
        mAdapter.isFirstOnly(true);
        mAdapter.setNewData(null);
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        });
        // Only items of type 1 open a screen, and each of them carries an article. An article
        // whose type is "video" opens the video detail screen; every other type opens the
        // dissertation detail screen, including a null type, which becomes "null" through
        // concatenation. Both screens receive the same four string extras, where + "" turns null
        // values into "null".
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CollectionShow.DataBean dataBean = (CollectionShow.DataBean) adapter.getItem(position);
                switch (dataBean.getType()) {
                    case 1:
                        switch (dataBean.getArticlelist().getType() + "") {
                            case "video":
                                intent = new Intent(CollectActivity.this, VideoDetailsActivity.class);
                                break;
                            default:
                                intent = new Intent(CollectActivity.this, DissertationDetailsActivity.class);
                                break;
                        }
                        intent.putExtra("ArticlesTitle", dataBean.getArticlelist().getTitle() + "");
                        intent.putExtra("ArticlesName", dataBean.getArticlelist().getAlbum().getName() + "");
                        intent.putExtra("ArticlesId", dataBean.getArticlelist().getId() + "");
                        intent.putExtra("ArticlesAlbum_id", dataBean.getArticlelist().getAlbum_id() + "");
                        startActivity(intent);
                        break;
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }


    private void initData() {
        request();
    }

    /**
     * Resets to page 1 and asks for the first page without a cursor.
     */
    private void request() {
        mNextRequestPage = 1;
        oneHttpClient.setHandler(handler).setConnector(OneHttpClient.GET).setMethod("/api/collection/show").request();
    }

    /**
     * Uses the last row in the adapter as a cursor and sends its id with sort "lt". This needs at
     * least one row in the adapter, since get(-1) on an empty list throws.
     */
    private void loadMore() {
        mNextRequestPage++;
        HashMap<String, String> mData = new HashMap<>();
        CollectionShow.DataBean dataBean = (CollectionShow.DataBean) mAdapter.getData().get(mAdapter.getData().size() - 1);
        mData.put("id", dataBean.getId() + "");
        mData.put("sort", "lt");
        oneHttpClient.setHandler(handler).setConnector(OneHttpClient.GET).setMethod("/api/collection/show").request(mData);
    }


    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {

                String Method = msg.getData().getString("Method");
                switch (Method) {
                    case "/api/collection/show":
                        switch (msg.what) {
                            case 1:
                                if (mGson.fromJson(msg.getData().getString("Json"), CollectionShow.class).getData().size() > 0) {
                                    if (mNextRequestPage == 1) {
                                        mAdapter.setNewData(mGson.fromJson(msg.getData().getString("Json"), CollectionShow.class).getData());
                                    } else {
                                        mAdapter.addData(mGson.fromJson(msg.getData().getString("Json"), CollectionShow.class).getData());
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
                        // The spinner stops for every result; other results also show the
                        // load-more failure footer.
                        mSwipeRefreshLayout.setRefreshing(false);
                        break;
                }
            } catch (Exception e) {
                Log.e("Handler", e.toString());
            }
        }
    };
}
