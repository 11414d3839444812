/*
 * Shows the rows returned by /api/subscribe/show as a pull-to-refresh list that loads more pages
 * as it scrolls. onCreateViewElse sets up the list, then the adapter, then sends the first
 * request. request and loadMore send GET requests for the same path through the shared HTTP
 * client, using this fragment's handler. The handler reads mNextRequestPage to decide whether a
 * reply replaces the rows (page 1) or is appended. Tapping a row opens the details screen with
 * that row's album name and album id.
 */
package cn.zalradex.chuwo.Home.Fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zalradex.chuwo.Commonality.Base.BaseFragment;
import cn.zalradex.chuwo.Commonality.entity.SubscribeShow;
import cn.zalradex.chuwo.Commonality.http.OneHttpClient;
import cn.zalradex.chuwo.Commonality.util.CustomLoadMoreView;
import cn.zalradex.chuwo.Commonality.util.Log;
import cn.zalradex.chuwo.Home.Activity.SubscibeDetailsActivity;
import cn.zalradex.chuwo.Home.Adapter.SubscibeAdapter;
import cn.zalradex.chuwo.R;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.HashMap;

import org.xutils.view.annotation.ViewInject;

public class SubscibeFragment extends BaseFragment {

    @ViewInject(R.id.recyclerview)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.swipeLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private View subscibeFragment;
    /**
     * Declared raw, so rows are cast to SubscribeShow.DataBean wherever they are read.
     */
    private BaseQuickAdapter mAdapter;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View initMainView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        subscibeFragment = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_subscibe, container, false);
        return subscibeFragment;
    }

    @Override
    public void onCreateViewElse(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initAdapter must run before initData so that mAdapter exists when the first reply
        // reaches the handler.
        initView();
        initAdapter();
        initData();
    }


    private void initView(){
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                request();
            }
        });
        // Shows the spinner for the first load; the handler turns it off on every reply.
        mSwipeRefreshLayout.setRefreshing(true);
    }

    private void initAdapter(){
        mAdapter = new SubscibeAdapter();
        // Item animation runs only the first time each row appears.
        mAdapter.isFirstOnly(true);
        // Starts empty; rows come only from the handler.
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
                // The album's name and id are passed on, each turned into a String with ""+. The
                // row's own id is used only for paging.
                SubscribeShow.DataBean itemData=(SubscribeShow.DataBean) adapter.getItem(position);
                intent=new Intent(getContext(),SubscibeDetailsActivity.class);
                intent.putExtra("Title",""+itemData.getAlbum().getName());
                intent.putExtra("Album_id",""+itemData.getAlbum().getId());
                startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initData(){
        request();
    }


    /**
     * Replies arrive as Messages whose data Bundle holds "Method" (the request path) and "Json"
     * (the body). A what of 1 counts as success.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.getData().getString("Method")) {

                    case "/api/subscribe/show" : {
                        switch (msg.what) {



                            case 1 : {
                                // An empty page ends loading. An empty first page (the last
                                // subscription was dropped) clears the rows.
                                if (mGson.fromJson(msg.getData().getString("Json"), SubscribeShow.class).getData().size()>0) {
                                    if (mNextRequestPage == 1) {
                                        // setNewData replaces all rows, so a refresh drops the
                                        // rows loaded from earlier pages.
                                        mAdapter.setNewData(mGson.fromJson(msg.getData().getString("Json"), SubscribeShow.class).getData());
                                    } else {
                                        mAdapter.addData(mGson.fromJson(msg.getData().getString("Json"), SubscribeShow.class).getData());
                                    }
                                    // Re-arms the load-more trigger for the next scroll to the
                                    // bottom.
                                    mAdapter.loadMoreComplete();
                                } else {
                                    if (mNextRequestPage == 1) {
                                        mAdapter.setNewData(null);
                                    }
                                    // Passing false keeps the end-of-list footer visible.
                                    mAdapter.loadMoreEnd(false);
                                }
                                break;
                            }
                            // Other codes mark this load-more as failed, so the footer can
                            // offer a retry, and stop the spinner below.
                            default : {
                                mAdapter.loadMoreFail();
                                break;
                            }

                        }
                        // Runs for every msg.what under this method; if parsing above throws,
                        // the catch below does the same.
                        mSwipeRefreshLayout.setRefreshing(false);
                        break;
                    }
                }


            } catch (Exception e){
                // Uses the app's own Log class, not android.util.Log. A parse error still fails
                // the load and stops the spinner.
                Log.e("Handler",e.toString());
                mAdapter.loadMoreFail();
                mSwipeRefreshLayout.setRefreshing(false);
                switch (msg.what){
                    case 1:{
                        break;
                    }
                    case 2:{
                        break;
                    }
                }
            }

        }
    };


    private void request(){
        // Resetting to 1 tells the handler to replace the rows. No paging params are sent, unlike
        // in loadMore.
        mNextRequestPage = 1;

        oneHttpClient.setHandler(handler).setConnector(OneHttpClient.GET).setMethod("/api/subscribe/show").request();
    }

    private void loadMore(){
        // The counter only separates later pages from the first; the next page itself is chosen by
        // the last row's id.
        mNextRequestPage ++;
        HashMap<String, String> params = new HashMap<>();
        // Example: if the last row shown has id 57, this sends id=57 with sort=lt, so the next
        // page is requested relative to that row.
        params.put("id",""+((SubscribeShow.DataBean)mAdapter.getData().get(mAdapter.getData().size() - 1)).getId());
        params.put("sort","lt");
        oneHttpClient.setHandler(handler).setConnector(OneHttpClient.GET).setMethod("/api/subscribe/show").request(params);
    }

}
