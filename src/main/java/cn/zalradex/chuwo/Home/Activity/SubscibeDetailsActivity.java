/*
 * Lists the videos of one album. The intent's "Album_id" is appended to a GET on "/api/album/",
 * and the handler turns the JSON reply into AlbumVideo items in a swipe-to-refresh list. The
 * spinner is switched on during setup and off when the reply arrives or when handling it throws.
 * Tapping an item opens VideoDetailsActivity with the four string extras the article screens read,
 * filled from that item.
 */
package cn.zalradex.chuwo.Home.Activity;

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
import cn.zalradex.chuwo.Commonality.entity.AlbumVideo;
import cn.zalradex.chuwo.Commonality.http.OneHttpClient;
import cn.zalradex.chuwo.Commonality.util.CustomLoadMoreView;
import cn.zalradex.chuwo.Commonality.util.Log;
import cn.zalradex.chuwo.Home.Adapter.SubscibeDetailsAdapter;
import cn.zalradex.chuwo.R;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_subscibe_details)
public class SubscibeDetailsActivity extends BaseAppCompatActivity {

    @ViewInject(R.id.recyclerview)
    private RecyclerView mRecyclerView;
    private BaseQuickAdapter mAdapter;
    @ViewInject(R.id.swipeLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title_name)).setText(getIntent().getStringExtra("Title"));
        initView();
        initAdapter();
        initData();
    }

    private void initView() {
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Colour of the refresh spinner.
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        // Pull-to-refresh reissues the same album request; whether the list is replaced depends on
        // mNextRequestPage, which this class never changes.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                request();
            }
        });
        // The spinner is shown before initData sends the first request, and the handler turns it
        // off.
        mSwipeRefreshLayout.setRefreshing(true);
    }

    private void initAdapter() {
        mAdapter = new SubscibeDetailsAdapter();
        // Item animations run only the first time each item appears.
        mAdapter.isFirstOnly(true);
        mAdapter.setNewData(null);
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast holds because the handler only ever puts AlbumVideo.DataBean items in
                // this adapter.
                AlbumVideo.DataBean dataBean = (AlbumVideo.DataBean) adapter.getItem(position);

                intent = new Intent(SubscibeDetailsActivity.this, VideoDetailsActivity.class);
                intent.putExtra("ArticlesTitle", "" + dataBean.getTitle());
                intent.putExtra("ArticlesName", "" + dataBean.getTitle());
                intent.putExtra("ArticlesId", "" + dataBean.getId());
                intent.putExtra("ArticlesAlbum_id", "" + dataBean.getAlbum_id());
                // Unlike the related-article tap, this screen is not finished, so back returns
                // here.
                startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // A missing "Method" throws here; the catch logs it and stops the spinner.
                switch (msg.getData().getString("Method")) {
                    case "/api/album/":
                        switch (msg.what) {
                            case 1:
                                List<AlbumVideo.DataBean> dataBeans = mGson.fromJson(msg.getData().getString("Json"), AlbumVideo.class).getData();

                                // With a counter of 1 a non-empty page replaces the list and any
                                // other value appends it; an empty page calls loadMoreEnd(false),
                                // which keeps the end-of-list footer visible.
                                if (dataBeans.size() > 0) {
                                    if (mNextRequestPage == 1) {
                                        mAdapter.setNewData(dataBeans);
                                    } else {
                                        mAdapter.addData(dataBeans);
                                    }
                                    mAdapter.loadMoreComplete();
                                } else {
                                    mAdapter.loadMoreEnd(false);
                                }
                                break;
                        }
                        // Stops the spinner for every "/api/album/" reply, success or not; if an
                        // exception was thrown earlier, the catch below stops it.
                        mSwipeRefreshLayout.setRefreshing(false);
                        break;
                }
            } catch (Exception e) {
                Log.e("Handler", e.toString());
                mSwipeRefreshLayout.setRefreshing(false);
                switch (msg.what) {

                }
            }
        }
    };

    private void initData() {
        request();
    }

    private void request() {
        // The album id is read from the intent on each call, so a refresh fetches the same album.
        oneHttpClient.setHandler(handler).setConnector(OneHttpClient.GET).setMethod("/api/album/").setAppend(getIntent().getStringExtra("Album_id")).request();
    }
}
