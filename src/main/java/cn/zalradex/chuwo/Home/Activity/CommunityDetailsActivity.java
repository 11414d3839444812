/*
 * Shows one forum's posts in a paged list, topped by a header with a banner and the forum
 * subtitle. A floating menu offers one ask button per tag, and each button opens
 * CommunityAskActivity for that tag. onCreate inflates the header, reads the thread and forum from
 * the Intent and, when the forum is present, builds the menu and list, starts the banner and
 * requests page 1. Scrolling to the end calls loadMore, which asks for posts relative to the last
 * loaded id. handler replaces the list on page 1 and appends on later pages. A RESULT_OK return
 * from the ask screen reloads page 1.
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
import android.widget.AdapterView;
import android.widget.TextView;

import cn.zalradex.chuwo.Commonality.Base.BaseAppCompatActivity;
import cn.zalradex.chuwo.Commonality.WebViewActivity;
import cn.zalradex.chuwo.Commonality.entity.Forum;
import cn.zalradex.chuwo.Commonality.entity.MenuTag;
import cn.zalradex.chuwo.Commonality.http.OneHttpClient;
import cn.zalradex.chuwo.Commonality.third.ListDialog;
import cn.zalradex.chuwo.Commonality.util.CustomLoadMoreView;
import cn.zalradex.chuwo.Commonality.util.Log;
import cn.zalradex.chuwo.Home.Adapter.CommunityDetailsAdapter;
import cn.zalradex.chuwo.Home.Adapter.ImageHolderView;
import cn.zalradex.chuwo.R;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_community_details)
public class CommunityDetailsActivity extends BaseAppCompatActivity {

    @ViewInject(R.id.recyclerview)
    private RecyclerView mRecyclerView;

    /**
     * Floating ask menu. initView fills it with buttons built from forumBean's tags, and the
     * ask_question click opens it.
     */
    @ViewInject(R.id.menu_red)
    FloatingActionMenu menuRed;

    private BaseQuickAdapter mAdapter;
    private MenuTag.DataBean.ThreadBean threadBean;
    private MenuTag.DataBean.ThreadBean.ForumBean forumBean;
    /**
     * Tag picker shown by the "more" button. It is kept in a field so its item listener can cancel
     * it after launching the ask screen.
     */
    public ListDialog listDialog;

    @ViewInject(R.id.banner_ad)
    private ConvenientBanner mConvenientBanner;

    /**
     * Banner image paths. Its size decides whether auto-turning runs, both here in initData and
     * again on each onResume.
     */
    private List<String> bannerList = new ArrayList<>();
    /**
     * Inflated community_top header, added above the posts through addHeaderView.
     */
    private View headerView;

    /**
     * Same response handling as the tag-filtered list. Only "/api/forum/" is handled and what == 1
     * is success. Page 1 replaces the list and later pages append. An empty page ends paging,
     * other codes mark the load failed, and exceptions are logged and mark it failed too.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.getData().getString("Method")) {
                    case "/api/forum/":
                        switch (msg.what) {
                            case 1:
                                if (mGson.fromJson(msg.getData().getString("Json"), Forum.class).getData().size() > 0) {
                                    if (mNextRequestPage == 1) {
                                        mAdapter.setNewData(mGson.fromJson(msg.getData().getString("Json"), Forum.class).getData());
                                    } else {
                                        mAdapter.addData(mGson.fromJson(msg.getData().getString("Json"), Forum.class).getData());
                                    }
                                    mAdapter.loadMoreComplete();
                                } else {
                                    mAdapter.loadMoreEnd(false);
                                }
                                Log.e("avDataBeans.size()", "" + mAdapter.getData().size());
                                break;
                            default:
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

        // Injects the @ViewInject fields against the inflated community_top view as well, and
        // keeps that view in headerView so the subtitle can be set and the header attached.
        x.view().inject(this, headerView = View.inflate(this, R.layout.community_top, null));

        // The ThreadBean type is stored under "MenuTag" and the ForumBean type under "ThreadBean".
        // initData reads threadBean without a null check, so both extras must be supplied.
        threadBean = getIntent().getParcelableExtra("MenuTag");
        forumBean = getIntent().getParcelableExtra("ThreadBean");

        if (forumBean != null) {
            TextView titleName = findViewById(R.id.title_name);
            titleName.setText(forumBean.getTitle() + "");

            TextView subtitle = headerView.findViewById(R.id.subtitle);
            subtitle.setText(forumBean.getTitle() + "");

            // initAdapter must come before initData, because initData's request reply writes to
            // mAdapter.
            initView();
            initAdapter();
            initData();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // COMMUNITY_ASK is the request code used by every ask button and by the tag dialog. Only a
        // RESULT_OK return reloads page 1.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case COMMUNITY_ASK:
                    // Reloads from page 1 so a newly posted question appears at the top of the
                    // rebuilt list.
                    request();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Banner turning restarts on every resume at a 3000 ms interval when there is more than one
     * page, and is stopped again in onPause, so it does not run while the screen is hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        //开始自动滚动
        if (bannerList.size() > 1) {
            // With one page or none there is nothing to turn, matching initData, which turns off
            // manual paging in that case.
            mConvenientBanner.startTurning(3000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mConvenientBanner.stopTurning();
    }

    private void initView() {
        // Tapping outside the open menu closes it.
        menuRed.setClosedOnTouchOutside(true);

        // with many tags, show a "more" button plus the first five tags only
        if (forumBean.getTag().size() > 8) {
            FloatingActionButton programFab1 = new FloatingActionButton(this);
            programFab1.setButtonSize(FloatingActionButton.SIZE_NORMAL);
            programFab1.setLabelText("更多");
            programFab1.setImageResource(R.drawable.ic_menu);
            programFab1.setColorNormal(menuRed.getMenuButtonColorNormal());
            programFab1.setColorPressed(menuRed.getMenuButtonColorPressed());
            programFab1.setColorRipple(menuRed.getMenuButtonColorRipple());
            // The titles follow getTag() order, so a dialog position indexes getTag() directly in
            // showListDialog.
            List<String> stringList = new ArrayList<>();
            for (MenuTag.DataBean.ThreadBean.ForumBean.TagBean tagBean : forumBean.getTag()) {
                stringList.add(tagBean.getTitle() + "");
            }
            programFab1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showListDialog(stringList);
                    menuRed.toggle(false);
                }
            });
            menuRed.addMenuButton(programFab1);

            for (int i = 0; 5 > i; i++) {
                // A final copy lets the click listener capture the index of its own tag.
                final int finalI = i;
                FloatingActionButton programFab11 = new FloatingActionButton(this);
                programFab11.setButtonSize(FloatingActionButton.SIZE_MINI);
                programFab11.setLabelText(forumBean.getTag().get(finalI).getTitle() + "");
                programFab11.setImageResource(R.drawable.ic_edit);
                programFab11.setColorNormal(menuRed.getMenuButtonColorNormal());
                programFab11.setColorPressed(menuRed.getMenuButtonColorPressed());
                programFab11.setColorRipple(menuRed.getMenuButtonColorRipple());
                programFab11.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        intent = new Intent(CommunityDetailsActivity.this, CommunityAskActivity.class);
                        intent.putExtra("TagBean", forumBean.getTag().get(finalI));
                        intent.putExtra("ForumBean", forumBean);
                        // The COMMUNITY_ASK request code routes the result to onActivityResult,
                        // which reloads the list on RESULT_OK.
                        startActivityForResult(intent, COMMUNITY_ASK);
                        menuRed.toggle(false);
                    }
                });
                menuRed.addMenuButton(programFab11);
            }
        } else {
            for (final MenuTag.DataBean.ThreadBean.ForumBean.TagBean tagBean : forumBean.getTag()) {
                FloatingActionButton programFab1 = new FloatingActionButton(this);
                programFab1.setButtonSize(FloatingActionButton.SIZE_MINI);
                programFab1.setLabelText(tagBean.getTitle() + "");
                programFab1.setImageResource(R.drawable.ic_edit);
                programFab1.setColorNormal(menuRed.getMenuButtonColorNormal());
                programFab1.setColorPressed(menuRed.getMenuButtonColorPressed());
                programFab1.setColorRipple(menuRed.getMenuButtonColorRipple());
                programFab1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        intent = new Intent(CommunityDetailsActivity.this, CommunityAskActivity.class);
                        intent.putExtra("TagBean", tagBean);
                        intent.putExtra("ForumBean", forumBean);
                        startActivityForResult(intent, COMMUNITY_ASK);
                        menuRed.toggle(false);
                    }
                });
                menuRed.addMenuButton(programFab1);
            }
        }

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initAdapter() {
        // Load-more listener, header and click listener are all attached before the adapter is set
        // on the RecyclerView.
        mAdapter = new CommunityDetailsAdapter();
        mAdapter.isFirstOnly(true);
        mAdapter.setNewData(null);
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        });
        // Attaching the header to the adapter makes the banner and subtitle scroll with the posts.
        mAdapter.addHeaderView(headerView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                intent = new Intent(CommunityDetailsActivity.this, CommunityPasteActivity.class);
                intent.putExtra("Forum", (Forum.DataBean) adapter.getItem(position));
                startActivity(intent);
            }
        });

        mRecyclerView.setAdapter(mAdapter);
    }

    private void initData() {
        // Each thread_barnan entry gives one banner page, in the same order as the list, so a
        // banner position indexes getThread_barnan() directly in the click listener.
        for (MenuTag.DataBean.ThreadBean.ThreadBarnanBean threadBarnanBean : threadBean.getThread_barnan()) {
            bannerList.add(threadBarnanBean.getPath());
        }
        mConvenientBanner.setPages(
                new CBViewHolderCreator<ImageHolderView>() {
                    @Override
                    public ImageHolderView createHolder() {
                        return new ImageHolderView();
                    }
                }, bannerList)
                .setPageIndicator(new int[]{R.drawable.indicator_unselected, R.drawable.indicator_selectedr})
                //设置指示器的方向
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // An entry with an empty url shows a toast and opens no web page.
                        if (!threadBean.getThread_barnan().get(position).getUrl().equals("")) {
                            intent = new Intent(CommunityDetailsActivity.this, WebViewActivity.class);
                            intent.putExtra("TitleName", threadBean.getThread_barnan().get(position).getName() + "");
                            intent.putExtra("WebUrl", threadBean.getThread_barnan().get(position).getUrl());
                            startActivity(intent);
                        } else {
                            showToast.makeText(CommunityDetailsActivity.this, "无内容");
                        }
                    }
                });

        // A single page is neither turned automatically nor swipeable by hand.
        if (bannerList.size() > 1) {
            //开始自动滚动
            mConvenientBanner.startTurning(3000);
        } else {
            mConvenientBanner.setManualPageable(false);
        }
        // Fetches page 1 once the banner is ready.
        request();
    }

    private void showListDialog(final List<String> stringList) {
        listDialog = new ListDialog(this, stringList);
        // Tapping an item opens the ask screen for getTag().get(position) with the same
        // COMMUNITY_ASK code as the mini buttons, then closes the dialog.
        listDialog.setTitle("选择你要提问的类型").setOnListOnItemClickListener(new ListDialog.OnListOnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intent = new Intent(CommunityDetailsActivity.this, CommunityAskActivity.class);
                intent.putExtra("TagBean", forumBean.getTag().get(position));
                intent.putExtra("ForumBean", forumBean);
                startActivityForResult(intent, COMMUNITY_ASK);
                listDialog.cancel();
            }
        }).show();
    }

    @Event(value = {
            R.id.ask_question
    }, type = View.OnClickListener.class)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.ask_question:
                // Opens the floating menu with animation, showing the tag buttons built in
                // initView.
                menuRed.toggle(true);
                break;
            default:
                break;
        }
    }

    private void request() {
        // Page 1 tells handler to replace the list rather than append.
        mNextRequestPage = 1;
        // No parameters are sent, so the first page is not filtered by tag. The reply goes to
        // handler.
        oneHttpClient
                .setHandler(handler)
                .setConnector(OneHttpClient.GET)
                .setMethod("/api/forum/")
                .setAppend(forumBean.getId() + "")
                .request();
    }

    private void loadMore() {
        mNextRequestPage++;
        HashMap<String, String> params = new HashMap<>();
        // fetch the posts that come after the last loaded one
        params.put("id", ((Forum.DataBean) mAdapter.getData().get(mAdapter.getData().size() - 1)).getId() + "");
        // Paired with the anchor id, sort=lt selects the next batch. mNextRequestPage was already
        // raised above 1, so handler appends the result.
        params.put("sort", "lt");
        oneHttpClient
                .setHandler(handler)
                .setConnector(OneHttpClient.GET)
                .setMethod("/api/forum/")
                .setAppend(forumBean.getId() + "")
                .request(params);
    }

}
