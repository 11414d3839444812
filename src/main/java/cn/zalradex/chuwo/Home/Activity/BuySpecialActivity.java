/*
 * Purchase screen for an album. It shows the album's icon and name from the launching Intent,
 * requests the album's packages, and lists them in a RecyclerView under a header that holds the
 * icon, name and price views. onCreate inflates the header and injects its views first, because
 * initAdapter adds that header and initData writes into its views. The reply comes back as a
 * Message to the handler, which fills the adapter and sets the prices from the first package.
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
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalradex.chuwo.Commonality.Base.BaseAppCompatActivity;
import cn.zalradex.chuwo.Commonality.ChuWoApplication;
import cn.zalradex.chuwo.Commonality.entity.AlbumPackages;
import cn.zalradex.chuwo.Commonality.http.OneHttpClient;
import cn.zalradex.chuwo.Commonality.util.CustomLoadMoreView;
import cn.zalradex.chuwo.Home.Adapter.BuySpecialAdapter;
import cn.zalradex.chuwo.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_buy_special)
public class BuySpecialActivity extends BaseAppCompatActivity {

    @ViewInject(R.id.recyclerview)
    private RecyclerView mRecyclerView;
    private BaseQuickAdapter mAdapter;
    private View headerView;
    /**
     * Injected from headerView in onCreate, not from the activity layout, like the name and price
     * views below.
     */
    @ViewInject(R.id.icon)
    ImageView icon;
    @ViewInject(R.id.album_name)
    TextView albumName;
    @ViewInject(R.id.present_price)
    TextView presentPrice;
    @ViewInject(R.id.original_price)
    TextView originalPrice;
    @ViewInject(R.id.price_paid)
    TextView pricePaid;

    private List<AlbumPackages.DataBean> apDataBeans = new ArrayList<>();

    /**
     * Sorts replies by the "Method" string in the message data. what == 1 carries the JSON body
     * under "Json"; any other what marks the load as failed on the adapter. Any exception is only
     * logged, for example a reply with no "Method" string or an empty package list reaching
     * get(0).
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.getData().getString("Method")){
                    case "/api/album/":
                        switch (msg.what){
                            case 1:
                                apDataBeans = mGson.fromJson(msg.getData().getString("Json"), AlbumPackages.class).getData();
                                mAdapter.setNewData(apDataBeans);
                                // The present price and the paid price both show the first
                                // package's price; the original price shows its original_price.
                                presentPrice.setText("￥ "+apDataBeans.get(0).getPrice());
                                originalPrice.setText("￥ "+apDataBeans.get(0).getOriginal_price());
                                pricePaid.setText("￥ "+apDataBeans.get(0).getPrice());
                                break;
                            default:
                                mAdapter.loadMoreFail();
                                break;
                        }
                        break;
                }
            }catch (Exception e){
                Log.e("Handler",e.toString());
                switch (msg.what){
                    default:

                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView)findViewById(R.id.title_name)).setText("购买");

        headerView = View.inflate(this, R.layout.buy_special_top, null);
        x.view().inject(this,headerView);

        initView();
        initAdapter();
        initData();
    }

    private void initView(){
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

    }

    private void initAdapter(){
        // The adapter gets the album name from the Intent and starts with no data until the reply
        // arrives. The header is added before the adapter is attached to the RecyclerView.
        mAdapter = new BuySpecialAdapter(getIntent().getStringExtra("VideoName"));
        mAdapter.isFirstOnly(true);
        mAdapter.setNewData(null);
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        mAdapter.addHeaderView(headerView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initData(){
        // The icon path from the Intent is appended to a fixed host and loaded with the
        // application's shared display options.
        ImageLoader.getInstance().displayImage("https://cms.example"+getIntent().getStringExtra("VideoIcon"), icon, ChuWoApplication.options, animateFirstListener);
        albumName.setText(""+getIntent().getStringExtra("VideoName"));


        request();
    }

    private void request(){
        // Requests the packages of the album whose VideoID came in the Intent (0 if absent),
        // appending "<id>/packages" to the "/api/album/" method; the handler above receives the
        // result.
        oneHttpClient.setHandler(handler).setConnector(OneHttpClient.GET).setMethod("/api/album/").setAppend(getIntent().getIntExtra("VideoID",0)+"/packages").request();
    }

}
