/*
 * Drives the main tab screen, the four home sections, the article pages and the video pages under
 * Robolectric, signed in through Backend. It checks results in views, started intents, toasts and
 * the Info_VideoDownload table. Before each test it signs in and empties the queue of started
 * activities, and Backend.settle runs after each test. Most tests build an activity and then poll
 * with Backend.await until asynchronous loads fill an adapter or a dialog closes. Rows are read
 * through row(), which scrolls first so the view holder exists. Launches are checked by taking the
 * next started intent with next(); article() writes four extras that assertArticle reads back
 * under the same keys.
 */
package cn.zalradex.chuwo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zalradex.chuwo.Challenge.ChallengeFragment;
import cn.zalradex.chuwo.Commonality.ChuWoApplication;
import cn.zalradex.chuwo.Commonality.CommentActivity;
import cn.zalradex.chuwo.Commonality.TabhostFragmentActivity;
import cn.zalradex.chuwo.Commonality.WebViewActivity;
import cn.zalradex.chuwo.Commonality.third.PinnedHeaderListView.SectionedBaseAdapter;
import cn.zalradex.chuwo.Home.Activity.DissertationDetailsActivity;
import cn.zalradex.chuwo.Home.Activity.SkinActivity;
import cn.zalradex.chuwo.Home.Activity.SubscibeDetailsActivity;
import cn.zalradex.chuwo.Home.Activity.VideoDetailsActivity;
import cn.zalradex.chuwo.Home.Fragment.CommunityFragment;
import cn.zalradex.chuwo.Home.Fragment.DissertationFragment;
import cn.zalradex.chuwo.Home.Fragment.SubscibeFragment;
import cn.zalradex.chuwo.Home.Fragment.VideoFragment;
import cn.zalradex.chuwo.Home.HomeFragment;
import cn.zalradex.chuwo.Mine.MineFragment;
import cn.zalradex.chuwo.Time.TimeFragment;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main tabs, the home sections and the video and article pages. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The WebUrl that the buy button's intent must carry in buyOpensTheProductPage. It is compared
     * as one whole string, so every query parameter has to match.
     */
    private static final String DEFAULT_BUY_URL = "https://cmsm.videoapp.example/mobile/product?id=1&t=al&s=3&ref=wxv02";

    /**
     * The main tab activity, set by homeSection or by the test itself. currentTab() and next(tabs,
     * ...) dereference it, so it must be built before either is called.
     */
    private TabhostFragmentActivity tabs;

    @Before
    public void signIn() {
        Backend.signIn();
        // Clears launches already queued on the application, so the first next() or
        // getNextStartedActivity in a test sees only that test's own launches.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @After
    public void settle() {
        // Runs after each test, whether it passed or failed, as the counterpart of the
        // Backend.signIn done before it.
        Backend.settle();
    }

    /**
     * FragmentTabHost adds each tab's fragment under its tab tag, so the current tag finds the
     * shown fragment. findFragmentByTag returns null until that fragment has been added.
     */
    private Fragment currentTab() {
        FragmentTabHost host = tabs.findViewById(android.R.id.tabhost);
        return tabs.getSupportFragmentManager().findFragmentByTag(host.getCurrentTabTag());
    }

    /** Opens the main tabs (home first) and returns the home page's section at index, shown. */
    private Fragment homeSection(int index) {
        tabs = Robolectric.buildActivity(TabhostFragmentActivity.class).setup().get();
        ViewPager pager = currentTab().getView().findViewById(R.id.tablayout_viewpager);
        // The home fragment sets the pager's adapter after loading, so the adapter is polled
        // first; setCurrentItem and getItem need it to exist.
        Backend.await("home sections", () -> pager.getAdapter() != null);
        pager.setCurrentItem(index);
        // The wait below can only succeed if getItem hands back the fragment the pager attached
        // rather than a new one, because a fragment that was never attached never gets a view.
        Fragment section = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
        Backend.await("section " + index, () -> section.getView() != null);
        return section;
    }

    /** Scrolls the list to the row at adapter position, waits until it is laid out, and returns its view. */
    static View row(RecyclerView list, int position) {
        // Positions are adapter positions, so a header or load-more footer counts. For example, in
        // the video feed five data rows sit at 1 to 5, with the header at 0 and the footer at 6.
        // scrollToPosition only requests a scroll, and the holder exists after the next layout,
        // hence the wait.
        list.scrollToPosition(position);
        Backend.await("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the root
     * has no view with that id.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity removes the intent from the shadow's queue, so each call consumes one
     * launch. With nothing queued it returns null, and the check fails with NullPointerException
     * at getComponent.
     */
    static Intent next(Activity from, Class<?> expected) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return started;
    }

    static void assertArticle(Intent started, String title, String name, String id, String albumId) {
        // The four extras are compared as one list, so a failure shows every value at once. The
        // order is title, name, id, album id, the same order article() uses.
        assertEquals(Arrays.asList(title, name, id, albumId), Arrays.asList(started.getStringExtra("ArticlesTitle"),
                started.getStringExtra("ArticlesName"), started.getStringExtra("ArticlesId"), started.getStringExtra("ArticlesAlbum_id")));
    }

    private static Intent article(Class<?> screen, String title, String name, String id, String albumId) {
        // Builds the launch intent that the article and video screens read. The keys must stay
        // identical to the ones assertArticle reads.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("ArticlesTitle", title)
                .putExtra("ArticlesName", name).putExtra("ArticlesId", id).putExtra("ArticlesAlbum_id", albumId);
    }

    /** Opens a video page and waits for its whole chain of requests (the loading dialog closes last). */
    private static VideoDetailsActivity openVideo(String title, String name, String id, String albumId) {
        // setup() runs create, start and resume, so the page starts its requests before this
        // method returns.
        VideoDetailsActivity page = Robolectric.buildActivity(VideoDetailsActivity.class,
                article(VideoDetailsActivity.class, title, name, id, albumId)).setup().get();
        // The latest dialog is read without a null check, so the page must have shown its loading
        // dialog during setup.
        Backend.await("video page", () -> !ShadowDialog.getLatestDialog().isShowing());
        return page;
    }

    private static String[] download(String articleId) {
        // Returns progress, is_finish and save_path as strings, or null when the article has no
        // download row yet. try-with-resources closes the cursor on both paths.
        try (Cursor c = ChuWoApplication.helper.getReadableDatabase().rawQuery(
                "SELECT progress, is_finish, save_path FROM Info_VideoDownload WHERE _id = ?", new String[]{articleId})) {
            return c.moveToFirst() ? new String[]{c.getString(0), c.getString(1), c.getString(2)} : null;
        }
    }

    @Test
    public void switchesTheFourMainTabs() {
        tabs = Robolectric.buildActivity(TabhostFragmentActivity.class).setup().get();
        FragmentTabHost host = tabs.findViewById(android.R.id.tabhost);
        // Home is the first tab right after setup, so this check needs no wait.
        assertTrue(currentTab() instanceof HomeFragment);
        host.setCurrentTabByTag("挑战");
        // Tab switches commit their fragment transaction asynchronously, so each switch is polled
        // rather than asserted at once.
        Backend.await("challenge tab", () -> currentTab() instanceof ChallengeFragment);
        ListView categories = currentTab().getView().findViewById(R.id.fragment_order_dishes_left);
        // The challenge page's category list fills from a request; the test data set has two
        // categories.
        Backend.await("challenge categories", () -> categories.getAdapter().getCount() == 2);
        host.setCurrentTabByTag("时光");
        Backend.await("time tab", () -> currentTab() instanceof TimeFragment);
        host.setCurrentTabByTag("我的");
        Backend.await("mine tab", () -> currentTab() instanceof MineFragment);
        // Going back to 触我 after 我的 shows that the host reattaches HomeFragment.
        host.setCurrentTabByTag("触我");
        Backend.await("home tab", () -> currentTab() instanceof HomeFragment);
    }

    @Test
    public void homeShowsVideoTopicSubscriptionAndCommunitySections() {
        // Called only to build the tabs and wait for the pager's adapter; the returned section is
        // not used.
        homeSection(0);
        TabLayout sections = currentTab().getView().findViewById(R.id.tablayout_menu);
        ViewPager pager = currentTab().getView().findViewById(R.id.tablayout_viewpager);
        assertEquals(4, sections.getTabCount());
        String[] titles = {"视频", "专题", "订阅", "社区"};
        Class<?>[] pages = {VideoFragment.class, DissertationFragment.class, SubscibeFragment.class, CommunityFragment.class};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], sections.getTabAt(i).getText().toString());
            // Titles and page classes are checked index by index, so the tab order and the pager
            // order must agree.
            assertEquals(pages[i], ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getClass());
        }
        // Selecting tab 3 moves the pager only if the TabLayout is wired to the ViewPager.
        sections.getTabAt(3).select();
        assertEquals(3, pager.getCurrentItem());
    }

    // the home's pages pause while another main tab shows, and resume with their rows
    @Test
    public void homePagesPauseWhileAnotherTabShows() {
        Fragment videos = homeSection(0);
        RecyclerView feed = videos.getView().findViewById(R.id.recyclerview);
        // The five-item first page is loaded before switching away, so the check after resuming
        // reads loaded rows.
        Backend.await("first page", () -> ((BaseQuickAdapter) feed.getAdapter()).getData().size() == 5);
        FragmentTabHost host = tabs.findViewById(android.R.id.tabhost);
        host.setCurrentTabByTag("挑战");
        Backend.await("challenge tab", () -> currentTab() instanceof ChallengeFragment);
        // While the challenge tab shows, the home tab's child pages are not resumed.
        assertFalse(videos.isResumed());
        host.setCurrentTabByTag("触我");
        // The VideoFragment captured before the switch must resume itself; if the home tab had
        // replaced it with a new instance, this wait would never end.
        Backend.await("home tab again", videos::isResumed);
        // Row 1 is the first data row, after the header at 0, so the feed kept its data across the
        // pause.
        assertEquals("十分钟整理书桌", text(row(feed, 1), R.id.text));
    }

    @Test
    public void videoFeedPagesToItsEndAndOpensAVideo() {
        RecyclerView feed = homeSection(0).getView().findViewById(R.id.recyclerview);
        BaseQuickAdapter adapter = (BaseQuickAdapter) feed.getAdapter();
        Backend.await("first page", () -> adapter.getData().size() == 5);
        View first = row(feed, 1);
        assertEquals("十分钟整理书桌", text(first, R.id.text));
        assertEquals("居家收纳", text(first, R.id.subhead));
        // Clicking a data row launches the video page with the row's title, its album name,
        // article id 12 and album id 3.
        first.performClick();
        assertArticle(next(tabs, VideoDetailsActivity.class), "十分钟整理书桌", "居家收纳", "12", "3");
        // The last adapter position is the load-more footer, and binding it requests the next
        // page. Here that page brings the data from 5 items to 7.
        feed.scrollToPosition(adapter.getItemCount() - 1);
        Backend.await("second page", () -> adapter.getData().size() == 7);
        feed.scrollToPosition(adapter.getItemCount() - 1);
        // The footer is now at 8 (header plus seven rows). A further request finds no page left,
        // so the footer switches to its end view.
        Backend.await("end footer", () -> row(feed, 8).findViewById(R.id.load_more_end).getVisibility() == View.VISIBLE);
        assertEquals(7, adapter.getData().size());
    }

    // paging failure: the footer offers a retry, and the retry loads the page
    @Test
    public void videoFeedPageFailureShowsRetryFooter() {
        RecyclerView feed = homeSection(0).getView().findViewById(R.id.recyclerview);
        BaseQuickAdapter adapter = (BaseQuickAdapter) feed.getAdapter();
        Backend.await("first page", () -> adapter.getData().size() == 5);
        // The real token is kept so it can be put back before the retry.
        String token = ChuWoApplication.cw_setting_config.getString("Token", "");
        // A token the server refuses makes the next page request fail. commit() writes the value
        // before returning, unlike apply().
        ChuWoApplication.cw_setting_config.edit().putString("Token", "revoked").commit();
        feed.scrollToPosition(adapter.getItemCount() - 1);
        // The footer is at 6 (header plus five rows). Its fail view shows, and the data stays at
        // 5.
        Backend.await("fail footer", () -> row(feed, 6).findViewById(R.id.load_more_fail).getVisibility() == View.VISIBLE);
        assertEquals(5, adapter.getData().size());
        ChuWoApplication.cw_setting_config.edit().putString("Token", token).commit();
        // Tapping the failed footer retries the same page, now with the restored token, which
        // brings the data to 7.
        row(feed, 6).performClick();
        Backend.await("retried page", () -> adapter.getData().size() == 7);
    }

    @Test
    public void topicsShowHeaderCardAndRows() {
        DissertationFragment topics = (DissertationFragment) homeSection(1);
        RecyclerView list = topics.getView().findViewById(R.id.recyclerview);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        // Four topic items. Row 0 is the header card, filled from the loaded topics, and the data
        // rows follow it.
        Backend.await("topics", () -> adapter.getData().size() == 4);
        View card = row(list, 0);
        assertEquals("瑜伽垫怎么选", text(card, R.id.text));
        assertEquals("亲子共读的节奏", text(row(list, 1), R.id.text));
        assertEquals("1参与", text(row(list, 1), R.id.participation));
        ((ViewGroup) card).getChildAt(0).performClick();
        // The card's click listener sits on its first child, not on the row view. It opens topic
        // article 13 of album 1.
        assertArticle(next(tabs, DissertationDetailsActivity.class), "瑜伽垫怎么选", "晨间瑜伽", "13", "1");
    }

    // the topics' header card with no article for it yet (its first page was refused): a tap opens nothing
    @Test
    public void topicsHeaderCardWithoutItsArticleOpensNothing() {
        tabs = Robolectric.buildActivity(TabhostFragmentActivity.class).setup().get();
        // The token is revoked after the tabs are built but before this fragment exists, so its
        // own first request is refused.
        ChuWoApplication.cw_setting_config.edit().putString("Token", "revoked").commit();
        DissertationFragment topics = new DissertationFragment();
        // A new DissertationFragment is added straight to the content view, separate from the one
        // in the home pager. commitNow gives it a view at once.
        tabs.getSupportFragmentManager().beginTransaction().add(android.R.id.content, topics).commitNow();
        // The swipe layout stops refreshing once the refused request has come back, so this marks
        // the end of loading.
        Backend.await("topics refused", () -> !((SwipeRefreshLayout) topics.getView().findViewById(R.id.swipeLayout)).isRefreshing());
        // The header card is still laid out at position 0, but no article lies behind it.
        View card = row((RecyclerView) topics.getView().findViewById(R.id.recyclerview), 0);
        ((ViewGroup) card).getChildAt(0).performClick();
        // An empty launch queue shows that the tap on the card opened nothing.
        assertNull(shadowOf(tabs).getNextStartedActivity());
    }

    @Test
    public void subscriptionsOpenAnAlbumsVideos() {
        RecyclerView list = homeSection(2).getView().findViewById(R.id.recyclerview);
        // Any number of albums will do, since only row 0 is checked.
        Backend.await("subscriptions", () -> ((BaseQuickAdapter) list.getAdapter()).getData().size() > 0);
        View album = row(list, 0);
        assertEquals("晨间瑜伽", text(album, R.id.text));
        album.performClick();
        Intent opened = next(tabs, SubscibeDetailsActivity.class);
        assertEquals("1", opened.getStringExtra("Album_id"));
        // Robolectric does not start activities by itself, so the captured intent is used to build
        // the album screen.
        SubscibeDetailsActivity details = Robolectric.buildActivity(SubscibeDetailsActivity.class, opened).setup().get();
        assertEquals("晨间瑜伽", text(details.getWindow().getDecorView(), R.id.title_name));
        RecyclerView videos = details.findViewById(R.id.recyclerview);
        // Album 1 holds five videos, and row 1 is the first data row.
        Backend.await("album videos", () -> ((BaseQuickAdapter) videos.getAdapter()).getData().size() == 5);
        assertEquals("睡前舒缓", text(row(videos, 1), R.id.text));
        row(videos, 1).performClick();
        // For these rows the title extra and the name extra both carry the video's title.
        assertArticle(next(details, VideoDetailsActivity.class), "睡前舒缓", "睡前舒缓", "10", "1");
    }

    // paging failure of the subscriptions: the footer offers a retry, and the retry reaches the end
    @Test
    public void subscriptionsPageFailureShowsRetryFooter() {
        // Builds the tabs. The subscriptions page is then selected without any wait, so its first
        // request is already out before the token is revoked below.
        homeSection(0);
        ViewPager pager = currentTab().getView().findViewById(R.id.tablayout_viewpager);
        pager.setCurrentItem(2);
        Fragment subscriptions = ((FragmentPagerAdapter) pager.getAdapter()).getItem(2);
        // its first page has gone out as the page was made; the next one goes out refused
        assertNotNull(subscriptions.getView());
        String token = ChuWoApplication.cw_setting_config.getString("Token", "");
        ChuWoApplication.cw_setting_config.edit().putString("Token", "revoked").commit();
        RecyclerView list = subscriptions.getView().findViewById(R.id.recyclerview);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        // the first page may still be on its way: until it is in, there is no footer row to look at
        Backend.await("fail footer", () -> !adapter.getData().isEmpty()
                && row(list, adapter.getItemCount() - 1).findViewById(R.id.load_more_fail).getVisibility() == View.VISIBLE);
        // This list has no header: the footer sits at adapter position shown. For example, four
        // albums put the footer at 4, which matches getItemCount() - 1 = 4 in the wait above.
        int shown = adapter.getData().size();
        ChuWoApplication.cw_setting_config.edit().putString("Token", token).commit();
        // The retry with the restored token finds no further page, so the footer switches to its
        // end view and the data count stays the same.
        row(list, shown).performClick();
        Backend.await("end footer", () -> row(list, shown).findViewById(R.id.load_more_end).getVisibility() == View.VISIBLE);
        assertEquals(shown, adapter.getData().size());
    }

    @Test
    public void articleShowsBodyAndOpensRelated() {
        DissertationDetailsActivity page = Robolectric.buildActivity(DissertationDetailsActivity.class,
                article(DissertationDetailsActivity.class, "衣柜的分区", "居家收纳", "3", "3")).setup().get();
        RecyclerView related = page.findViewById(R.id.recyclerview);
        // Five related items are awaited. Row 0 is the header holding the article itself.
        Backend.await("related", () -> ((BaseQuickAdapter) related.getAdapter()).getData().size() == 5);
        View header = row(related, 0);
        // The title bar shows 文章, not the ArticlesTitle extra.
        assertEquals("文章", text(page.getWindow().getDecorView(), R.id.title_name));
        assertEquals("周整理", text(header, R.id.author));
        // The article body is laid out as child views in order: text, then an embedded WebView,
        // then more text.
        ViewGroup body = header.findViewById(R.id.dissertation_top);
        assertTrue(((TextView) body.getChildAt(0)).getText().toString().contains("按季节把衣物分开"));
        assertTrue(body.getChildAt(1) instanceof WebView);
        assertTrue(((TextView) body.getChildAt(2)).getText().toString().contains("换季时只动一格"));
        assertEquals("玄关收纳", text(row(related, 1), R.id.title));
        row(related, 1).performClick();
        assertArticle(next(page, DissertationDetailsActivity.class), "玄关收纳", "玄关收纳", "9", "3");
        // Opening a related article finishes the current page, so one article page replaces the
        // other.
        assertTrue(page.isFinishing());
    }

    // an article whose body ends on two embedded players shows them all, then its related list
    @Test
    public void articleEndingOnTwoEmbedsShowsBodyAndRelated() {
        DissertationDetailsActivity page = Robolectric.buildActivity(DissertationDetailsActivity.class,
                article(DissertationDetailsActivity.class, "厨房台面清爽术", "居家收纳", "5", "3")).setup().get();
        RecyclerView related = page.findViewById(R.id.recyclerview);
        Backend.await("related", () -> ((BaseQuickAdapter) related.getAdapter()).getData().size() == 5);
        // The body with two players at its end keeps text at child 0 and WebViews at children 1
        // and 3; child 2 is not checked.
        ViewGroup body = row(related, 0).findViewById(R.id.dissertation_top);
        assertTrue(((TextView) body.getChildAt(0)).getText().toString().contains("只留每天用的东西"));
        assertTrue(body.getChildAt(1) instanceof WebView);
        assertTrue(body.getChildAt(3) instanceof WebView);
    }

    @Test
    public void videoPageShowsCourseSectionsAndOpensCatalogueRow() {
        VideoDetailsActivity page = openVideo("唤醒身体的拉伸", "晨间瑜伽", "1", "1");
        View screen = page.getWindow().getDecorView();
        ListView list = page.findViewById(R.id.pinnedheaderlistview);
        // For a header position, HeaderViewListAdapter returns the view added with addHeaderView
        // rather than building a new one.
        View header = ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list);
        assertEquals("唤醒身体的拉伸", text(screen, R.id.title_name));
        assertEquals(Arrays.asList("林老师", "发布时间：2026-11-01 08:00:00", "作品：5部", "唤醒身体的拉伸", "起床后的五个动作"),
                Arrays.asList(text(header, R.id.author), text(header, R.id.created_at), text(header, R.id.count),
                        text(header, R.id.album_name), text(header, R.id.album_explain)));
        // getWrappedAdapter goes past the header and footer wrapper to reach the sectioned
        // adapter.
        SectionedBaseAdapter sections = (SectionedBaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(3, sections.getSectionCount());
        // The catalogue, related and comment sections hold five, five and two items.
        assertEquals(Arrays.asList(5, 5, 2), Arrays.asList(sections.getCountForSection(0), sections.getCountForSection(1), sections.getCountForSection(2)));
        assertEquals("节目目录", text(sections.getSectionHeaderView(0, null, list), R.id.header_item_text));
        // catalogue and related rows show their comment counts
        View catalogue = sections.getItemView(0, 3, null, list);
        // Item 3 of section 0 is a catalogue row and item 3 of section 1 is a related row. Each
        // shows its comment count in number_comments.
        View related = sections.getItemView(1, 3, null, list);
        assertEquals(Arrays.asList("肩颈放松", "1", "十分钟整理书桌", "2"), Arrays.asList(text(catalogue, R.id.title),
                text(catalogue, R.id.number_comments), text(related, R.id.title), text(related, R.id.number_comments)));
        // a comment row opens nothing and the page stays
        list.performItemClick(null, 14, 0);
        assertNull(shadowOf(page).getNextStartedActivity());
        assertFalse(page.isFinishing());
        // Flat positions count the list header and each section header. The header is 0; section 0
        // has its header at 1 and rows at 2 to 6; section 1 has 7 and 8 to 12; section 2 has 13
        // and 14 to 15. So 14 was the first comment row, and 2 is the first catalogue row.
        list.performItemClick(null, 2, 0);
        assertArticle(next(page, VideoDetailsActivity.class), "瑜伽垫怎么选", "晨间瑜伽", "13", "1");
        // As on the article page, opening another video finishes this one.
        assertTrue(page.isFinishing());
    }

    /** The video page's header (cover, course, author and the action row). */
    private static View header(VideoDetailsActivity page) {
        ListView list = page.findViewById(R.id.pinnedheaderlistview);
        // Returns the header view the list holds, so repeated calls give the same instance and
        // taps land on the live header.
        return ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list);
    }

    @Test
    public void followAndUnfollowTheAlbum() {
        TextView attention = header(openVideo("会唱歌的树", "亲子阅读", "8", "2")).findViewById(R.id.attention);
        // The starting state comes from the server, so the expected text is derived from the
        // current one: 关 注 becomes 已关注, and the other way round.
        String before = attention.getText().toString();
        String after = before.equals("关 注") ? "已关注" : "关 注";
        Backend.tap(attention);
        Backend.await("toggled", () -> attention.getText().toString().equals(after));
        // A new page reads the state back from the server, which shows the toggle was stored and
        // not only drawn.
        TextView again = header(openVideo("会唱歌的树", "亲子阅读", "8", "2")).findViewById(R.id.attention);
        assertEquals(after, again.getText().toString());
        Backend.tap(again);
        // The second tap returns the follow state to what it was before the test.
        Backend.await("toggled back", () -> again.getText().toString().equals(before));
    }

    /** The colour that an icon's placeholder shows in its present state. */
    private static int colour(ImageView icon) {
        // getCurrent picks the drawable for the view's present state, and the cast requires that
        // drawable to be a GradientDrawable. getDefaultColor reads its colour.
        return ((GradientDrawable) icon.getDrawable().getCurrent()).getColor().getDefaultColor();
    }

    @Test
    public void favouriteAndUnfavouriteCountsByOne() {
        View header = header(openVideo("会唱歌的树", "亲子阅读", "8", "2"));
        ImageView icon = header.findViewById(R.id.collect_iv);
        TextView count = header.findViewById(R.id.collect_tv);
        boolean was = icon.isSelected();
        int shown = colour(icon);
        // The count is parsed as an int, so the counter must show plain digits.
        int before = Integer.parseInt(count.getText().toString());
        Backend.tap(header.findViewById(R.id.collect));
        Backend.await("toggled", () -> icon.isSelected() != was);
        // The sign of the change follows the starting state. For example, unselected 7 becomes 8,
        // and selected 7 becomes 6.
        assertEquals(before + (was ? -1 : 1), Integer.parseInt(count.getText().toString()));
        // The icon's placeholder changes colour along with its selected state.
        assertNotEquals(shown, colour(icon));
        Backend.tap(header.findViewById(R.id.collect));
        Backend.await("toggled back", () -> icon.isSelected() == was);
        // A second tap restores both the count and the colour.
        assertEquals(before, Integer.parseInt(count.getText().toString()));
        assertEquals(shown, colour(icon));
    }

    /**
     * Same steps as the favourite test, run on the like button and its like_iv and like_tv pair.
     */
    @Test
    public void likeAndUnlikeCountsByOne() {
        View header = header(openVideo("会唱歌的树", "亲子阅读", "8", "2"));
        ImageView icon = header.findViewById(R.id.like_iv);
        TextView count = header.findViewById(R.id.like_tv);
        boolean was = icon.isSelected();
        int shown = colour(icon);
        int before = Integer.parseInt(count.getText().toString());
        Backend.tap(header.findViewById(R.id.like));
        Backend.await("toggled", () -> icon.isSelected() != was);
        assertEquals(before + (was ? -1 : 1), Integer.parseInt(count.getText().toString()));
        assertNotEquals(shown, colour(icon));
        Backend.tap(header.findViewById(R.id.like));
        Backend.await("toggled back", () -> icon.isSelected() == was);
        assertEquals(before, Integer.parseInt(count.getText().toString()));
        assertEquals(shown, colour(icon));
    }

    // Sharing and the comment screen are placeholders
    @Test
    public void shareIsAToastAndAllCommentsOpensCommentScreen() {
        VideoDetailsActivity page = openVideo("唤醒身体的拉伸", "晨间瑜伽", "1", "1");
        Backend.tap(header(page).findViewById(R.id.share));
        // Share only shows a toast and starts nothing.
        assertEquals("加班加点开发中......", ShadowToast.getTextOfLatestToast());
        ListView list = page.findViewById(R.id.pinnedheaderlistview);
        // The last adapter position is the list footer, which holds the all-comments button.
        View footer = ((HeaderViewListAdapter) list.getAdapter()).getView(list.getAdapter().getCount() - 1, null, list);
        Backend.tap(footer.findViewById(R.id.all_comment));
        // Only the launched component is checked, not its extras.
        next(page, CommentActivity.class);
    }

    // Streams first; once the play's own download has finished, plays the local file
    @Test
    public void playStreamsThenPlaysTheDownloadedFile() {
        VideoDetailsActivity page = openVideo("唤醒身体的拉伸", "晨间瑜伽", "1", "1");
        Backend.tap(header(page).findViewById(R.id.play));
        Intent stream = next(page, SkinActivity.class);
        // The first play streams: type authInfo, the album's vid, the album name as VideoName and
        // the article id as VideoID.
        assertEquals(Arrays.asList("authInfo", "vid-0001", "晨间瑜伽", "1"), Arrays.asList(stream.getStringExtra("type"),
                stream.getStringExtra("vid"), stream.getStringExtra("VideoName"), stream.getStringExtra("VideoID")));
        assertFalse(stream.getStringExtra("playauth").isEmpty());
        assertTrue(stream.getBooleanExtra("isPay", false));
        // Polls the download row of article 1 until is_finish reads "1".
        Backend.await("download", () -> "1".equals(download("1")[1]));
        Backend.tap(header(page).findViewById(R.id.play));
        Intent local = next(page, SkinActivity.class);
        assertEquals("localSource", local.getStringExtra("type"));
        // Once finished, play passes the row's save_path as url with type localSource instead of
        // streaming.
        assertEquals(download("1")[2], local.getStringExtra("url"));
    }

    @Test
    public void cacheDownloadsTheVideoForOffline() {
        View header = header(openVideo("唤醒身体的拉伸", "晨间瑜伽", "1", "1"));
        assertEquals("缓存", text(header, R.id.application_cache_tv));
        Backend.tap(header.findViewById(R.id.application_cache));
        // The toast shows at once on the tap, while the download finishes later.
        assertEquals("正在缓存。。。", ShadowToast.getTextOfLatestToast());
        Backend.await("download", () -> "1".equals(download("1")[1]));
        // A finished row has progress "100", and its save_path points at a non-empty file.
        assertEquals("100", download("1")[0]);
        assertTrue(new File(download("1")[2]).length() > 0);
        View reopened = header(openVideo("唤醒身体的拉伸", "晨间瑜伽", "1", "1"));
        // A page opened afterwards reads the finished row and labels the button 已缓存. Tapping it
        // then only shows a toast.
        assertEquals("已缓存", text(reopened, R.id.application_cache_tv));
        Backend.tap(reopened.findViewById(R.id.application_cache));
        assertEquals("已经缓存好了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buyOpensTheProductPage() {
        VideoDetailsActivity page = openVideo("唤醒身体的拉伸", "晨间瑜伽", "1", "1");
        View buy = page.findViewById(R.id.buy_button);
        assertEquals(View.GONE, buy.getVisibility());
        Backend.tap(buy);
        Intent web = next(page, WebViewActivity.class);
        assertEquals("晨间瑜伽", web.getStringExtra("TitleName"));
        assertEquals(DEFAULT_BUY_URL, web.getStringExtra("WebUrl"));
        // The web screen built from that intent shows TitleName in its title bar.
        Activity shop = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        assertEquals("晨间瑜伽", text(shop.getWindow().getDecorView(), R.id.title_name));
    }

    // the extras checks: an article screen missing an extra loads nothing
    @Test
    public void articleScreensWithAnEmptyExtraLoadNothing() {
        VideoDetailsActivity video = Robolectric.buildActivity(VideoDetailsActivity.class,
                article(VideoDetailsActivity.class, "唤醒身体的拉伸", "晨间瑜伽", "", "1")).setup().get();
        assertEquals("", text(video.getWindow().getDecorView(), R.id.title_name));
        assertNull(((ListView) video.findViewById(R.id.pinnedheaderlistview)).getAdapter());
        DissertationDetailsActivity doc = Robolectric.buildActivity(DissertationDetailsActivity.class,
                article(DissertationDetailsActivity.class, "衣柜的分区", "", "3", "3")).setup().get();
        assertNull(((RecyclerView) doc.findViewById(R.id.recyclerview)).getAdapter());
    }
}
