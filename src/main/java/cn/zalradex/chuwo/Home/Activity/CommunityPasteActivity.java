/*
 * Shows one forum thread and its replies. The thread passed in the launching intent under "Forum"
 * supplies the id for a GET to "/api/thread/replylist", and the handler fills the header texts,
 * the tag list and the reply list from the JSON reply. The header layout is inflated and bound
 * separately, then attached to the reply adapter so it scrolls above the replies. Setup and the
 * request run only when the intent carries the thread; otherwise only the title bar text is set.
 */
package cn.zalradex.chuwo.Home.Activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.zalradex.chuwo.Commonality.Base.BaseAppCompatActivity;
import cn.zalradex.chuwo.Commonality.entity.Forum;
import cn.zalradex.chuwo.Commonality.http.OneHttpClient;
import cn.zalradex.chuwo.Commonality.third.ThreadReplylist;
import cn.zalradex.chuwo.Commonality.util.CustomLoadMoreView;
import cn.zalradex.chuwo.Commonality.util.FriendlyTime;
import cn.zalradex.chuwo.Home.Adapter.CommunityPasteAdapter;
import cn.zalradex.chuwo.Home.Adapter.CommunityPasteHAdapter;
import cn.zalradex.chuwo.R;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.text.ParseException;
import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout comes from the annotation; mGson, oneHttpClient and mNextRequestPage are not declared
 * here and come from the base class.
 */
@ContentView(R.layout.activity_community_paste)
public class CommunityPasteActivity extends BaseAppCompatActivity {

    @ViewInject(R.id.recyclerview)
    private RecyclerView mRecyclerView;

    /**
     * mAdapter holds the replies plus the header view; hAdapter holds the thread's tags.
     */
    private BaseQuickAdapter mAdapter;
    private BaseQuickAdapter hAdapter;

    @ViewInject(R.id.h_recyclerview)
    private RecyclerView hRecyclerView;

    @ViewInject(R.id.title)
    TextView title;

    @ViewInject(R.id.time)
    TextView time;

    @ViewInject(R.id.like)
    TextView like;

    @ViewInject(R.id.content)
    TextView content;

    @ViewInject(R.id.browse)
    TextView browse;

    @ViewInject(R.id.answer_num)
    TextView answerNum;

    @ViewInject(R.id.author)
    TextView author;

    /**
     * Thread read from the intent; its id becomes the thread_id query parameter, and null skips
     * all loading.
     */
    Forum.DataBean fDataBean;

    private View headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent so it can be handed to the adapter as a header; the second
        // inject call binds the @ViewInject fields whose ids exist in this header, which must
        // happen before the handler writes to them.
        headerView = View.inflate(this, R.layout.community_paste_top, null);
        x.view().inject(this, headerView);

        fDataBean = getIntent().getParcelableExtra("Forum");
        ((TextView) findViewById(R.id.title_name)).setText("帖子详情");
        if (fDataBean != null) {
            initView();
            initAdapter();
            initData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView() {
        LinearLayoutManager ms = new LinearLayoutManager(this);
        // Horizontal layout for the tag strip; the reply list below uses the default vertical one.
        ms.setOrientation(LinearLayoutManager.HORIZONTAL);
        hRecyclerView.setLayoutManager(ms);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initAdapter() {
        hAdapter = new CommunityPasteHAdapter(R.layout.text_14_h_item_view);
        // Item animations play only the first time each item appears, not on every rebind.
        hAdapter.isFirstOnly(true);
        hRecyclerView.setAdapter(hAdapter);
        hAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        mAdapter = new CommunityPasteAdapter();
        mAdapter.isFirstOnly(true);
        // Starts with no replies; the handler supplies them after the request returns.
        mAdapter.setNewData(null);
        // The footer's states are driven by loadMoreComplete, loadMoreEnd and loadMoreFail in the
        // handler.
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        mAdapter.addHeaderView(headerView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * The no-argument Handler binds to the looper of the constructing thread; this field is built
     * with the activity on the main thread, so handleMessage may touch views.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        @SuppressLint("SetTextI18n")
        public void handleMessage(Message msg) {
            try {
                // Replies carry the endpoint under "Method" and the body under "Json"; a missing
                // "Method" makes this switch throw, and the catch below logs it.
                switch (msg.getData().getString("Method")) {
                    case "/api/thread/replylist":
                        switch (msg.what) {
                            case 1:
                                String Json = msg.getData().getString("Json");
                                ThreadReplylist tReplylist = mGson.fromJson(Json, ThreadReplylist.class);
                                ThreadReplylist.DataBean trDataBean = tReplylist.getData();
                                if (trDataBean != null) {
                                    // Concatenating with an empty string turns each value into
                                    // text for setText.
                                    title.setText("" + trDataBean.getThread().getTitle());
                                    author.setText("" + trDataBean.getThread().getUser().getNickname());
                                    try {
                                        // A time that FriendlyTime cannot parse is logged and the
                                        // time view keeps its previous text.
                                        time.setText(FriendlyTime.getFriendlytime("" + trDataBean.getThread().getCreated_at()));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    content.setText("" + trDataBean.getThread().getContent());
                                    browse.setText("" + trDataBean.getThread().getVisit_cnt());
                                    like.setText("" + trDataBean.getThread().getUpvote_cnt());
                                    // Counts only the replies in this response.
                                    answerNum.setText(trDataBean.getReplys().size() + " 条回答内容");

                                    hAdapter.setNewData(trDataBean.getThread().getTags());

                                    // Example: with a counter of 1 and three replies the list is
                                    // replaced by those three; at 2 they are appended; with zero
                                    // replies the footer switches to its end state instead.
                                    if (trDataBean.getReplys().size() > 0) {
                                        if (mNextRequestPage == 1) {
                                            mAdapter.setNewData(trDataBean.getReplys());
                                        } else {
                                            mAdapter.addData(trDataBean.getReplys());
                                        }
                                        mAdapter.loadMoreComplete();
                                    } else {
                                        mAdapter.loadMoreEnd(false);
                                    }
                                }
                                break;
                            default:
                                // Any what other than 1 is treated as a failed load and shows the
                                // footer's retry state.
                                mAdapter.loadMoreFail();
                                break;
                        }
                        break;
                }
            } catch (Exception e) {
                Log.e("Handler", e.toString());
                switch (msg.what) {

                }
            }
        }
    };

    private void initData() {
        request();
    }

    private void request() {
        // Raised before sending, so the reply handler sees the page this request belongs to; only
        // a value of 1 replaces the list.
        mNextRequestPage++;
        HashMap<String, String> params = new HashMap<>();
        params.put("thread_id", "" + fDataBean.getId());
        params.put("sort", "lt");
        // The shared client is reconfigured on each call: reply handler, GET, endpoint, then the
        // query parameters.
        oneHttpClient.setHandler(handler).setConnector(OneHttpClient.GET).setMethod("/api/thread/replylist").request(params);
    }
}
