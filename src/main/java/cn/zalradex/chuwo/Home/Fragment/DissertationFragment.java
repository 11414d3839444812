/*
 * Shows a pull-to-refresh list of document articles that loads more pages as it scrolls, with the
 * first article pulled out into a header card. The base fragment inflates the main view and the
 * header, then onCreateViewElse sets up the list, the adapter and the first request, in that
 * order. request and loadMore send GET requests for the same path through the shared HTTP client,
 * using this fragment's handler. The handler reads mNextRequestPage to decide whether a reply
 * replaces the header and rows (page 1) or is appended. Tapping the header or a row opens the
 * details screen with the article's title, album name, id and album id as string extras.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalradex.chuwo.Commonality.Base.BaseFragment;
import cn.zalradex.chuwo.Commonality.ChuWoApplication;
import cn.zalradex.chuwo.Commonality.entity.Articles;
import cn.zalradex.chuwo.Commonality.http.OneHttpClient;
import cn.zalradex.chuwo.Commonality.util.CustomLoadMoreView;
import cn.zalradex.chuwo.Home.Activity.DissertationDetailsActivity;
import cn.zalradex.chuwo.Home.Adapter.DissertationAdapter;
import cn.zalradex.chuwo.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class DissertationFragment extends BaseFragment {

    /**
     * Cover image and title of the header card, filled in by the handler when a first page
     * arrives.
     */
    @ViewInject(R.id.icon)
    ImageView icon;
    @ViewInject(R.id.text)
    TextView text;


    @ViewInject(R.id.recyclerview)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.swipeLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private View dissertationFragment;
    /**
     * Declared raw, so rows are cast to Articles.DataBean wherever they are read.
     */
    private BaseQuickAdapter mAdapter;
    private View headerView;



    @Override
    public View initMainView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dissertationFragment = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_dissertation, container, false);
        return dissertationFragment;
    }

    @Override
    public ArrayList<View> initMinorView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, ArrayList<View> viewList) {
        // Reads mRecyclerView, so the base class must call this after view injection. The parent
        // is passed only to get layout params; attachToRoot is false because the adapter adds the
        // header itself.
        headerView=inflater.inflate(R.layout.card_image_top, (ViewGroup) mRecyclerView.getParent(), false);
        viewList.add(headerView);
        return super.initMinorView(inflater, container, savedInstanceState, viewList);
    }

    @Override
    public void onCreateViewElse(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initAdapter needs headerView from initMinorView. initData goes last so that mAdapter
        // already exists when the handler gets the first reply.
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

    // First article of the first page, shown in the header card
    Articles.DataBean headerData;

    private void initAdapter(){
        mAdapter = new DissertationAdapter();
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
        // headerData is assigned only when a first-page response arrives. Until then a tap does
        // nothing.
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (headerData == null) return;
                intent=new Intent(getContext(),DissertationDetailsActivity.class);
                intent.putExtra("ArticlesTitle",""+headerData.getTitle());
                intent.putExtra("ArticlesName",""+headerData.getAlbum().getName());
                intent.putExtra("ArticlesId", ""+headerData.getId());
                intent.putExtra("ArticlesAlbum_id",""+headerData.getAlbum_id());
                startActivity(intent);
            }
        });
        // Item-click positions already skip this header, so getItem below returns the matching
        // article.
        mAdapter.addHeaderView(headerView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Each extra is built with ""+ so it is always sent as a String, even for numeric
                // ids.
                intent=new Intent(getContext(),DissertationDetailsActivity.class);
                intent.putExtra("ArticlesTitle",""+((Articles.DataBean)adapter.getItem(position)).getTitle());
                intent.putExtra("ArticlesName",""+((Articles.DataBean)adapter.getItem(position)).getAlbum().getName());
                intent.putExtra("ArticlesId", ""+((Articles.DataBean)adapter.getItem(position)).getId());
                intent.putExtra("ArticlesAlbum_id",""+((Articles.DataBean)adapter.getItem(position)).getAlbum_id());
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
     * (the body). A what of 1 counts as success; any other code counts as a failed load.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.getData().getString("Method")) {

                    case "/api/articles/type/document" : {
                        switch (msg.what) {



                            case 1 : {
                                // The body is parsed again in each branch. An empty data list
                                // means there are no more pages. On a first page that also leaves
                                // the current header and rows as they were.
                                if (mGson.fromJson(msg.getData().getString("Json"), Articles.class).getData().size()>0) {
                                    if (mNextRequestPage == 1) {
                                        List<Articles.DataBean> dataBeans=mGson.fromJson(msg.getData().getString("Json"), Articles.class).getData();
                                        // Example: a first page of 10 articles puts article 0 in
                                        // the header and 9 rows in the list, so the header is not
                                        // listed twice.
                                        headerData=dataBeans.get(0);
                                        dataBeans.remove(0);
                                        mAdapter.setNewData(dataBeans);
                                        text.setText(""+headerData.getTitle());
                                        // The image URL is the fixed host with the cover path
                                        // appended.
                                        ImageLoader.getInstance().displayImage("https://cms.appserver.example"+headerData.getFirst_cover(),icon, ChuWoApplication.options, animateFirstListener);
                                    } else {
                                        mAdapter.addData(mGson.fromJson(msg.getData().getString("Json"), Articles.class).getData());
                                    }
                                    // Re-arms the load-more trigger for the next scroll to the
                                    // bottom.
                                    mAdapter.loadMoreComplete();
                                } else {
                                    // Passing false keeps the end-of-list footer visible.
                                    mAdapter.loadMoreEnd(false);
                                }
                                break;
                            }
                            default : {
                                mAdapter.loadMoreFail();
                                break;
                            }

                        }
                        // Reached for every msg.what under this method; if anything above
                        // throws, the catch below does the same.
                        mSwipeRefreshLayout.setRefreshing(false);
                        break;
                    }
                }


            } catch (Exception e){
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
        // Resetting to 1 tells the handler to replace the header and rows. No paging params are
        // sent here.
        mNextRequestPage = 1;

        oneHttpClient.setHandler(handler).setConnector(OneHttpClient.GET).setMethod("/api/articles/type/document").request();
    }

    private void loadMore(){
        // The counter only separates later pages from the first; the next page itself is chosen by
        // the last row's id.
        mNextRequestPage ++;
        HashMap<String, String> params = new HashMap<>();
        // Example: if the last row shown has id 120, this sends id=120 with sort=lt, so the next
        // page is requested relative to that row.
        params.put("id",""+((Articles.DataBean)mAdapter.getData().get(mAdapter.getData().size() - 1)).getId());
        params.put("sort","lt");
        oneHttpClient.setHandler(handler).setConnector(OneHttpClient.GET).setMethod("/api/articles/type/document").request(params);
    }

}
