/*
 * Hosts the challenge browser: a left list of parent challenge types and a right pinned-header
 * list of their subtypes, both backed by the single cDataBeans list. After the view is built,
 * initAdapter wires both adapters and their listeners. initData then sends a GET for
 * /api/challengetypes, and handler refills the list from the reply and refreshes both adapters.
 * Clicking a left item scrolls the right list to that section, scrolling the right list moves the
 * highlight flag on the left, and clicking a right row opens ChallengeDetailsActivity with that
 * subtype. The isScroll flag keeps these two directions from fighting.
 */
package cn.zalradex.chuwo.Challenge;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.zalradex.chuwo.Challenge.Activity.ChallengeDetailsActivity;
import cn.zalradex.chuwo.Challenge.Adapter.ChallengeLeftAdapter;
import cn.zalradex.chuwo.Challenge.Adapter.ChallengeRightAdapter;
import cn.zalradex.chuwo.Commonality.Base.BaseFragment;
import cn.zalradex.chuwo.Commonality.entity.Challengetypes;
import cn.zalradex.chuwo.Commonality.http.OneHttpClient;
import cn.zalradex.chuwo.Commonality.third.PinnedHeaderListView.PinnedHeaderListView;
import cn.zalradex.chuwo.Commonality.util.Log;
import cn.zalradex.chuwo.R;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

public class ChallengeFragment extends BaseFragment {

    @ViewInject(R.id.fragment_order_dishes_left)
    private ListView left_listView;

    @ViewInject(R.id.fragment_order_dishes_right)
    private PinnedHeaderListView right_listview;


    private View challengeFragment;

    private ChallengeLeftAdapter challengeLeftAdapter;

    private ChallengeRightAdapter challengeRightAdapter;


    /**
     * A left-item click clears this flag, so the onScroll that its setSelection triggers does not
     * redo the left highlight. That next onScroll sets the flag back to true.
     */
    private boolean isScroll = true;

    // 左边listview数据
    private ArrayList<Challengetypes.DataBean> cDataBeans = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View initMainView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the view is returned unattached for the caller to place.
        challengeFragment = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_challenge, container, false);
        return challengeFragment;
    }

    @Override
    public void onCreateViewElse(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: the injected list views must be bound before initAdapter sets adapters on
        // them, and the adapters must exist before handler calls notifyDataSetChanged on them.
        initView();

        initAdapter();

        initData();
    }

    private void initView() {

    }


    private void initAdapter() {
        // Both adapters get the same list, so after cDataBeans changes, calling
        // notifyDataSetChanged on each adapter updates both sides.
        challengeLeftAdapter = new ChallengeLeftAdapter(getActivity(), cDataBeans);
        challengeRightAdapter = new ChallengeRightAdapter(this, getActivity(), cDataBeans);

        left_listView.setAdapter(challengeLeftAdapter);
        right_listview.setAdapter(challengeRightAdapter);

        left_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                isScroll = false;
                // Only the clicked parent type keeps its flag set, and the left adapter is then
                // redrawn to show it.
                for (int i = 0; i < cDataBeans.size(); i++) {
                    if (i == position) {
                        cDataBeans.get(i).setFlag(true);
                    } else {
                        cDataBeans.get(i).setFlag(false);
                    }
                }
                challengeLeftAdapter.notifyDataSetChanged();

                // This builds the flat index of the section's header in the right list, where each
                // earlier section takes its item count plus one header row. With sections of 3 and
                // 2 items, clicking left item 2 gives (3+1)+(2+1) = 7.
                int rightSection = 0;
                for (int i = 0; i < position; i++) {
                    rightSection += challengeRightAdapter.getCountForSection(i) + 1;
                }
                right_listview.setSelection(rightSection);
            }

        });

        right_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            // y holds the section highlighted last and x the section under the first visible row;
            // z is only read and stays 0.
            int y = 0;
            int x = 0;
            int z = 0;

            @Override
            public void onScrollStateChanged(AbsListView arg0, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // 当滚动到底部的时候
                        if (right_listview.getLastVisiblePosition() == (right_listview.getCount() - 1)) {
                            // When scrolling stops with the last row visible, the left list is
                            // moved to position 130. When the first row is visible, the left list
                            // goes back to the top.
                            left_listView.setSelection(130);
                        }
                        if (right_listview.getFirstVisiblePosition() == 0) {
                            left_listView.setSelection(0);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Runs only when isScroll is set, so it skips the one call that follows a left
                // click.
                if (isScroll) {
                    for (int i = 0; i < cDataBeans.size(); i++) {
                        // getSectionForPosition maps the flat index of the first visible row back
                        // to its section, so the flag follows whichever section sits at the top of
                        // the right list.
                        if (i == challengeRightAdapter.getSectionForPosition(right_listview.getFirstVisiblePosition())) {
                            cDataBeans.get(i).setFlag(true);
                            x = i;
                        } else {
                            cDataBeans.get(i).setFlag(false);
                        }
                    }
                    // The left adapter is refreshed only when the top section changes, not on
                    // every scroll callback. After that, the left list is repositioned when the
                    // highlighted item sits at its last or first visible row.
                    if (x != y) {
                        challengeLeftAdapter.notifyDataSetChanged();
                        y = x;
                        if (y == left_listView.getLastVisiblePosition()) {
                            left_listView.setSelection(y);
                        }
                        if (x == left_listView.getFirstVisiblePosition()) {
                            left_listView.setSelection(z);
                        }
                        // This checks one short of the end: with 20 rows and rows 10 to 18 shown,
                        // 10 + 9 equals 20 - 1.
                        if (firstVisibleItem + visibleItemCount == totalItemCount - 1) {
                            left_listView.setSelection(130);
                        }
                    }
                } else {
                    isScroll = true;
                }
            }
        });

        right_listview.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {

                // The pinned list has already split the click into section and position, so they
                // index cDataBeans and child_type directly. The subtype is passed as a parcelable
                // under the key the detail activity reads.
                intent = new Intent(getContext(), ChallengeDetailsActivity.class);
                intent.putExtra("Challengetypes", cDataBeans.get(section).getChild_type().get(position));
                startActivity(intent);
            }

            @Override
            public void onSectionClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });
    }

    private void initData() {

        request();
    }

    private void request() {
        mNextRequestPage = 1 ;
        // Only the method path is set, and handler below matches replies by this same string.
        oneHttpClient.setHandler(handler).setConnector(OneHttpClient.GET).setMethod("/api/challengetypes").request();
    }


    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // If the bundle has no Method, the switch throws a NullPointerException, which
                // lands in the catch.
                switch (msg.getData().getString("Method")) {

                    case "/api/challengetypes": {
                        switch (msg.what) {
                            // Only what 1 is handled: the Json string is parsed with Gson into
                            // Challengetypes, and its data replaces the list contents in place, so
                            // the adapters' reference to the list stays valid.
                            case 1: {
                                cDataBeans.clear();
                                cDataBeans.addAll(mGson.fromJson(msg.getData().getString("Json")
                                        , Challengetypes.class).getData());
                                // The first type is highlighted by default; an empty reply leaves
                                // none flagged.
                                if (cDataBeans.size() > 0){
                                    cDataBeans.get(0).setFlag(true);
                                }
                                challengeLeftAdapter.notifyDataSetChanged();
                                challengeRightAdapter.notifyDataSetChanged();
                            }
                            break;
                        }
                    }
                    break;
                }
            } catch (Exception e) {
                Log.e("Handler", e.toString());
                // The list may have been cleared above; the adapters must hear of it.
                challengeLeftAdapter.notifyDataSetChanged();
                challengeRightAdapter.notifyDataSetChanged();
            }
        }
    };


}
