/*
 * Shows video articles in a list with pull-to-refresh and paged loading. onCreate binds a
 * VideoAdapter to the injected RecyclerView. The handler receives reply messages whose data bundle
 * carries the request path under "Method" and the body under "Json", with what set to 1 on
 * success. Replies for the video path replace the list on page 1 or append on later pages. They
 * also report the load state to the adapter and stop the refresh spinner.
 */
package cn.zalradex.chuwo.Commonality;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.zalradex.chuwo.Commonality.Base.BaseAppCompatActivity;
import cn.zalradex.chuwo.Commonality.entity.Articles;
import cn.zalradex.chuwo.Commonality.util.Log;
import cn.zalradex.chuwo.Home.Adapter.VideoAdapter;
import cn.zalradex.chuwo.R;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

//评论
@ContentView(R.layout.activity_comment)
public class CommentActivity extends BaseAppCompatActivity {

    private BaseQuickAdapter mAdapter;

    @ViewInject(R.id.recyclerview)
    private RecyclerView mRecyclerView;

    @ViewInject(R.id.swipeLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter that the handler fills with the video articles it receives.
        mAdapter = new VideoAdapter(R.layout.video_item_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                // Switching on a String throws NullPointerException when "Method" is absent, which
                // sends the message to the catch block.
                switch (msg.getData().getString("Method")) {
                    case "/api/articles/type/video":
                        switch (msg.what) {
                            case 1:
                                if (mGson.fromJson(msg.getData().getString("Json"), Articles.class).getData().size() > 0) {
                                    // mNextRequestPage decides between replacing and appending. On
                                    // page 1, setNewData discards earlier rows, so a refresh does
                                    // not duplicate them; on any later page, addData appends the
                                    // new rows below the old ones.
                                    if (mNextRequestPage == 1) {
                                        mAdapter.setNewData(mGson.fromJson(msg.getData().getString("Json"), Articles.class).getData());
                                    } else {
                                        mAdapter.addData(mGson.fromJson(msg.getData().getString("Json"), Articles.class).getData());
                                    }
                                    mAdapter.loadMoreComplete();
                                } else {
                                    // An empty page is treated as the end of the data, so the
                                    // adapter stops asking for further pages.
                                    mAdapter.loadMoreEnd(false);
                                }
                                Log.e("avDataBeans.size()", "" + mAdapter.getData().size());
                                break;
                            // Any what other than 1 counts as a failed request and marks the page
                            // load as failed.
                            default:
                                mAdapter.loadMoreFail();
                                break;
                        }
                        // This runs after both success and failure, so the spinner stops once for
                        // every reply on this path.
                        mSwipeRefreshLayout.setRefreshing(false);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                Log.e("Handler", e.toString());
                switch (msg.what) {
                    default:
                        // A reply that cannot be read fails the load and stops the refresh.
                        mAdapter.loadMoreFail();
                        mSwipeRefreshLayout.setRefreshing(false);
                        break;
                }
            }
        }
    };
}
