/*
 * Shows one forum's posts as a vertical paged list, with a horizontal strip of tag filters above
 * it. onCreate reads the forum from the Intent. Only when the forum is present does it build both
 * lists and fetch page 1. Tapping a filter marks it selected and restarts from page 1 for that
 * tag. Reaching the list end calls loadMore with the same tag. Both requests send a GET to
 * /api/forum/ with the forum id appended. Replies come back through handler, which reads the
 * inherited mNextRequestPage to decide between replacing the list and appending to it.
 */
package cn.zalradex.chuwo.Home.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.zalradex.chuwo.Commonality.Base.BaseAppCompatActivity;
import cn.zalradex.chuwo.Commonality.entity.FiltrateList;
import cn.zalradex.chuwo.Commonality.entity.Forum;
import cn.zalradex.chuwo.Commonality.entity.MenuTag;
import cn.zalradex.chuwo.Commonality.http.OneHttpClient;
import cn.zalradex.chuwo.Commonality.util.CustomLoadMoreView;
import cn.zalradex.chuwo.Commonality.util.Log;
import cn.zalradex.chuwo.Home.Adapter.CommunityDetails2Adapter;
import cn.zalradex.chuwo.Home.Adapter.CommunityDetails2HAdapter;
import cn.zalradex.chuwo.R;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_community_details2)
public class CommunityDetails2Activity extends BaseAppCompatActivity {

    @ViewInject(R.id.h_recyclerview)
    private RecyclerView hRecyclerView;

    @ViewInject(R.id.recyclerview)
    private RecyclerView mRecyclerView;

    /**
     * Post list adapter. It is created in initAdapter and must exist before any reply reaches
     * handler, because every handler branch writes to it.
     */
    private BaseQuickAdapter mAdapter;
    private MenuTag.DataBean.ThreadBean threadBean;
    private MenuTag.DataBean.ThreadBean.ForumBean forumBean;

    /**
     * Adapter for the tag strip. Its data is the filtrateLists built in initAdapter, and its pitch
     * flag marks the selected entry.
     */
    private BaseQuickAdapter hAdapter;

    /**
     * Receives responses from oneHttpClient. Only the "/api/forum/" method is handled. Any other
     * method is dropped; a parse or adapter exception is logged and marks the load-more failed.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // The reply's "Method" key names the endpoint that produced it. Replies from any
                // other endpoint fall through every case untouched.
                switch (msg.getData().getString("Method")) {
                    case "/api/forum/":
                        switch (msg.what) {
                            case 1:
                                // what == 1 is the success code. Each branch parses the "Json"
                                // payload again as Forum and works on its data list.
                                if (mGson.fromJson(msg.getData().getString("Json"), Forum.class).getData().size() > 0) {
                                    // request() resets mNextRequestPage to 1 and loadMore()
                                    // increments it, so a value of 1 means the reply starts a
                                    // fresh list.
                                    if (mNextRequestPage == 1) {
                                        mAdapter.setNewData(mGson.fromJson(msg.getData().getString("Json"), Forum.class).getData());
                                    } else {
                                        mAdapter.addData(mGson.fromJson(msg.getData().getString("Json"), Forum.class).getData());
                                    }
                                    // Re-arms load-more so the next scroll to the bottom can call
                                    // loadMore again.
                                    mAdapter.loadMoreComplete();
                                } else {
                                    // An empty page 1 (a tag without posts) clears the previous list.
                                    if (mNextRequestPage == 1) {
                                        mAdapter.setNewData(null);
                                    }
                                    // An empty page stops further load-more calls for the current
                                    // list.
                                    mAdapter.loadMoreEnd(false);
                                }
                                Log.e("avDataBeans.size()", "" + mAdapter.getData().size());
                                break;
                            default:
                                // Any non-success code leaves the loaded data as it is and marks
                                // the load-more failed.
                                mAdapter.loadMoreFail();
                                break;
                        }
                        break;
                }
            } catch (Exception e) {
                Log.e("Handler", e.toString());
                mAdapter.loadMoreFail();
                switch (msg.what) {
                    default:
                        break;
                }
            }
        }
    };

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The ThreadBean type travels under the "MenuTag" key and the ForumBean type under
        // "ThreadBean". The keys must match what the caller puts in the Intent.
        threadBean = getIntent().getParcelableExtra("MenuTag");
        forumBean = getIntent().getParcelableExtra("ThreadBean");

        // Every later step dereferences forumBean, so without it the screen stays empty and no
        // request is sent.
        if (forumBean != null) {
            TextView titleName = findViewById(R.id.title_name);
            titleName.setText(forumBean.getTitle() + "");

            // initAdapter must run before initData, because the reply to the first request is
            // written into mAdapter.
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
        // The tag filters scroll sideways, while the post list below uses a default vertical
        // manager.
        ms.setOrientation(LinearLayoutManager.HORIZONTAL);
        hRecyclerView.setLayoutManager(ms);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initAdapter() {
        // Entry 0 is a synthetic "all" item that starts selected. It is followed by one entry per
        // forum tag in getTag() order, so strip position p maps to tag p-1.
        final List<FiltrateList> filtrateLists = new ArrayList<>();
        FiltrateList filtrateList = new FiltrateList();
        filtrateList.setPitch(true);
        filtrateList.setTitle("全部");
        filtrateLists.add(filtrateList);
        for (MenuTag.DataBean.ThreadBean.ForumBean.TagBean tagBean : forumBean.getTag()) {
            FiltrateList filtrateList1 = new FiltrateList();
            filtrateList1.setPitch(false);
            filtrateList1.setTitle(tagBean.getTitle());
            filtrateLists.add(filtrateList1);
        }

        hAdapter = new CommunityDetails2HAdapter(R.layout.text_filtrate_16_h_item_view);
        hAdapter.isFirstOnly(true);
        hAdapter.setNewData(filtrateLists);
        hRecyclerView.setAdapter(hAdapter);
        hAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Exactly one entry, the tapped one, ends up with pitch true.
                for (int i = 0; filtrateLists.size() > i; i++) {
                    if (position == i) {
                        filtrateLists.get(i).setPitch(true);
                    } else {
                        filtrateLists.get(i).setPitch(false);
                    }

                }
                // Re-sets the same list so the strip redraws with the new selection.
                hAdapter.setNewData(filtrateLists);
                // position 0 is the "all" entry, the rest map onto the forum's tags
                if (position > 0) {
                    // Example: with tags [A id 7, B id 9] the strip is [all, A, B]. Tapping
                    // position 2 reads getTag().get(1), so tag_id becomes 9 and page 1 is
                    // requested with tag_id=9.
                    tag_id = forumBean.getTag().get(position-1).getId();
                    request(tag_id);
                } else {
                    tag_id = -1;
                    request(tag_id);
                }
            }
        });

        mAdapter = new CommunityDetails2Adapter();
        mAdapter.isFirstOnly(true);
        mAdapter.setNewData(null);
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Reads the field at call time, so pages continue with whichever filter was last
                // tapped.
                loadMore(tag_id);
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                intent = new Intent(CommunityDetails2Activity.this, CommunityPasteActivity.class);
                // Opens the post screen with the tapped Forum.DataBean under the "Forum" key.
                intent.putExtra("Forum", (Forum.DataBean) adapter.getItem(position));
                startActivity(intent);
            }
        });

        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * The current filter, shared by the tag click handler and load-more. -1 means no tag, so the
     * tag_id parameter is left out.
     */
    int tag_id = -1;

    private void initData() {
        request(tag_id);
    }


    /**
     * xUtils binds this method to the ask_question view's clicks.
     */
    @Event(value = {
            R.id.ask_question
    }, type = View.OnClickListener.class)
    private void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }


    private void request(int tag_id) {
        // Page 1 tells handler to replace the list rather than append.
        mNextRequestPage = 1;
        HashMap<String, String> params = new HashMap<>();
        // The -1 sentinel sends no tag_id, which asks for the forum's posts without a tag filter.
        if (tag_id != -1) {
            params.put("tag_id", tag_id + "");
        }
        // oneHttpClient is the inherited shared client. It sends the GET to /api/forum/ followed
        // by the forum id and delivers the reply to handler.
        oneHttpClient
                .setHandler(handler)
                .setConnector(OneHttpClient.GET)
                .setMethod("/api/forum/")
                .setAppend(forumBean.getId() + "")
                .request(params);
    }

    private void loadMore(int tag_id) {
        // The increment makes handler append this reply instead of replacing the list.
        mNextRequestPage++;
        HashMap<String, String> params = new HashMap<>();
        // fetch the posts that come after the last loaded one
        params.put("id", ((Forum.DataBean) mAdapter.getData().get(mAdapter.getData().size() - 1)).getId() + "");
        // Paging is keyset style: the "id" of the last loaded post plus sort=lt select the next
        // batch, and the current tag_id is kept when one is set.
        params.put("sort", "lt");
        if (tag_id != -1) {
            params.put("tag_id", tag_id + "");
        }
        oneHttpClient
                .setHandler(handler)
                .setConnector(OneHttpClient.GET)
                .setMethod("/api/forum/")
                .setAppend(forumBean.getId() + "")
                .request(params);
    }
}
