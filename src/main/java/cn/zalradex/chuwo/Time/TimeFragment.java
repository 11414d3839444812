/*
 * Shows a timeline fetched from /api/timeline/timelinelist in a FlexibleListView with a header and
 * a footer, and pages further back as the user scrolls. request loads the first page and loadMore
 * asks for items relative to the last loaded id; both send the reply to the same handler, which
 * replaces or appends to tDataBeans. The footer text also serves as state: LOADING allows
 * automatic paging at the bottom, LAOD_ERROR waits for a tap and THE_END stops paging.
 * Pull-to-reset and a successful add both reload from the first page.
 */
package cn.zalradex.chuwo.Time;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.zalradex.chuwo.Commonality.Base.BaseAppCompatActivity;
import cn.zalradex.chuwo.Commonality.Base.BaseFragment;
import cn.zalradex.chuwo.Commonality.entity.Timelinelist;
import cn.zalradex.chuwo.Commonality.http.OneHttpClient;
import cn.zalradex.chuwo.Commonality.util.Log;
import cn.zalradex.chuwo.R;
import cn.zalradex.chuwo.Time.Activity.TimeAddActivity;
import cn.zalradex.chuwo.Time.Adapter.TimeAdapter;

import com.xrj.parallaxlistview.FlexibleListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class TimeFragment extends BaseFragment {

    private View timeFragment;
    /**
     * Header and footer are inflated in initMinorView, and initView expects both to be set before
     * it adds them to the list.
     */
    private View mFlexibleHeaderView;
    private View mFlexibleFooterView;
    @ViewInject(R.id.flexible)
    private FlexibleListView mListView;

    @ViewInject(R.id.footer_text)
    private TextView footerText;

    private TimeAdapter timeAdapter;
    /**
     * Same list instance the adapter holds, so clear and addAll followed by notifyDataSetChanged
     * update the screen; its last element's id is the paging cursor.
     */
    private List<Timelinelist.DataBean> tDataBeans = new ArrayList<>();

    /**
     * These strings are compared with equals against the footer text, so any change to their
     * wording must stay the same in every place they are set.
     */
    private final String LOADING = "------  加载中...  ------";
    private final String LAOD_ERROR = "------  点击加载更多  ------";
    private final String THE_END = "------  我是有底线的  ------";

    public TimeFragment() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View initMainView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        timeFragment = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_time, container, false);
        return timeFragment;
    }

    @Override
    public ArrayList<View> initMinorView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, ArrayList<View> viewList) {
        mFlexibleHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.time_header_layout, mListView, false);
        viewList.add(mFlexibleHeaderView);
        mFlexibleFooterView = LayoutInflater.from(getContext()).inflate(R.layout.time_footer_layout, mListView, false);
        viewList.add(mFlexibleFooterView);
        // Both views go to the base class in the list it was given.
        return super.initMinorView(inflater, container, savedInstanceState, viewList);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onCreateViewElse(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: header and footer are added before the adapter is set, and the first
        // request only goes out once the adapter exists to receive it.
        initView();
        initAdapter();
        initData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ADD_TIME is the request code used when opening TimeAddActivity. A successful add reloads
        // from the first page.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case BaseAppCompatActivity.ADD_TIME:
                    request();
                    break;
            }
        }
    }

    private void initView() {
        // A view inflated with attachToRoot false may carry no params, so new ones are built
        // before the fixed height is set.
        AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) mFlexibleHeaderView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.header_height);
        mFlexibleHeaderView.setLayoutParams(layoutParams);
        mListView.addHeaderView(mFlexibleHeaderView);
        mListView.addFooterView(mFlexibleFooterView);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initAdapter() {
        timeAdapter = new TimeAdapter(getContext(), tDataBeans);
        mListView.setAdapter(timeAdapter);

        // setOnScrollChangeListener needs API 23, which is why this method and onCreateViewElse
        // carry @RequiresApi(M).
        mListView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible, e.g. first 10 + visible 6 == total 16. It
                // also needs no request in flight, a non-empty list so loadMore has a cursor, and
                // a footer reading LOADING, so it never fires after an error or once the end is
                // reached.
                if (firstVisibleItem + visibleItemCount == totalItemCount &&
                        !loading && tDataBeans.size() != 0 && footerText.getText().toString().equals(LOADING)) {
                    loadMore();
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        mListView.setOnResetListener(new FlexibleListView.OnResetListener() {
            @Override
            public void onReset(int totalX, int totalY) {
                // The handler dismisses this dialog when the reply comes in, whatever the outcome.
                mShapeLoadingDialog.show();
                request();
            }
        });
    }

    private void initData() {
        request();
    }

    @Event(value = R.id.add_news,
            type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_news:
                // The result comes back to onActivityResult under ADD_TIME.
                intent = new Intent(getContext(), TimeAddActivity.class);
                startActivityForResult(intent,BaseAppCompatActivity.ADD_TIME);
                break;
            case R.id.footer_text:
                // With nothing loaded yet there is no last item to page from, so the first page
                // is asked again.
                if (footerText.getText().toString().equals(LAOD_ERROR))
                    if (tDataBeans.size() == 0) {
                        request();
                    } else {
                        loadMore();
                    }
                break;
        }
    }

    private void request() {
        // Page 1 tells the handler to replace the list rather than append to it. The loading
        // flag keeps the scroll listener from paging until the reply arrives.
        mNextRequestPage = 1;
        loading = true;
        oneHttpClient.setHandler(handler)
                .setConnector(OneHttpClient.GET)
                .setMethod("/api/timeline/timelinelist")
                .request();
    }

    private void loadMore() {
        // Any page number above 1 makes the handler append rather than replace.
        mNextRequestPage++;
        loading = true;
        HashMap<String, String> params = new HashMap<>();
        // Uses the id of the last loaded item as the cursor, e.g. a last id of 120 sends id=120
        // and sort=lt. An empty list would throw here, so callers check the size first.
        params.put("id", "" + tDataBeans.get(tDataBeans.size() - 1).getId());
        params.put("sort", "lt");
        oneHttpClient.setHandler(handler)
                .setConnector(OneHttpClient.GET)
                .setMethod("/api/timeline/timelinelist")
                .request(params);
    }

    /**
     * Set by request and loadMore, and cleared by the handler on success, failure and exceptions
     * alike.
     */
    boolean loading;

    @SuppressLint("HandlerLeak")
    Handler handler =new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // A message without "Method" makes this string switch throw, and the catch below
                // handles it.
                switch (msg.getData().getString("Method")) {
                    case "/api/timeline/timelinelist":
                        switch (msg.what) {
                            case 1:
                                Timelinelist tList = mGson.fromJson(msg.getData().getString("Json"), Timelinelist.class);
                                List<Timelinelist.DataBean> data = tList.getData();
                                // A first-page reply empties the list and resets the footer to
                                // LOADING, so paging can resume after an earlier THE_END or error.
                                if (mNextRequestPage == 1) {
                                    tDataBeans.clear();
                                    footerText.setText(LOADING);
                                }
                                Log.e("Add", data.size() + "");
                                if (data.size() > 0) {
                                    tDataBeans.addAll(data);
                                } else {
                                    // An empty page ends paging because the footer no longer reads
                                    // LOADING; on the first page the list stays empty.
                                    footerText.setText(THE_END);
                                }
                                timeAdapter.notifyDataSetChanged();
                                break;
                            default:
                                // Any non-success result stops automatic paging until the footer
                                // is tapped.
                                footerText.setText(LAOD_ERROR);
                                break;
                        }
                        loading = false;
                        mShapeLoadingDialog.dismiss();
                        break;

                }
            } catch (Exception e) {
                // Catches parse errors and null fields in the reply, so a bad reply cannot leave
                // loading stuck at true.
                Log.e("Handler", e.toString());
                // A reply that cannot be read fails like a failed result.
                footerText.setText(LAOD_ERROR);
                timeAdapter.notifyDataSetChanged();
                loading = false;
                mShapeLoadingDialog.dismiss();
            }
        }
    };
}
