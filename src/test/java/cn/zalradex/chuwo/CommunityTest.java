/*
 * Exercises the home tab's community page and the screens it leads to against the shared test
 * server: the forum list, a forum's threads with paging and tag chips, asking a question, and a
 * thread's answers. forums builds the tab activity, turns its pager to the community page and
 * returns that page's list, keeping the activity in tabs so that openForum and the HomeTest
 * helpers can find the intent a tap starts. The forum and thread lists start with a header at
 * position 0, so their data rows begin at 1. Every test signs in first and settles outstanding
 * requests after.
 */
package cn.zalradex.chuwo;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.zalradex.chuwo.Commonality.TabhostFragmentActivity;
import cn.zalradex.chuwo.Commonality.entity.Forum;
import cn.zalradex.chuwo.Commonality.entity.MenuTag.DataBean.ThreadBean.ForumBean;
import cn.zalradex.chuwo.Home.Activity.CommunityAskActivity;
import cn.zalradex.chuwo.Home.Activity.CommunityDetails2Activity;
import cn.zalradex.chuwo.Home.Activity.CommunityDetailsActivity;
import cn.zalradex.chuwo.Home.Activity.CommunityPasteActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.github.clans.fab.FloatingActionButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static cn.zalradex.chuwo.HomeTest.next;
import static cn.zalradex.chuwo.HomeTest.row;
import static cn.zalradex.chuwo.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The community page of the home tab: forums, threads, asking and reading. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    /**
     * Set by forums; openForum and the tests pass it to next to find what the tab activity
     * started.
     */
    private TabhostFragmentActivity tabs;

    @Before
    public void signIn() {
        Backend.signIn();
        // Forgets the screens the sign-in started, so next sees only the starts the test makes.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @After
    public void settle() {
        Backend.settle();
    }

    /** The forum list of the home tab's 社区 section. */
    private RecyclerView forums() {
        tabs = Robolectric.buildActivity(TabhostFragmentActivity.class).setup().get();
        FragmentTabHost host = tabs.findViewById(android.R.id.tabhost);
        // Right after setup, the current tab's fragment is the home tab.
        View home = tabs.getSupportFragmentManager().findFragmentByTag(host.getCurrentTabTag()).getView();
        ViewPager pager = home.findViewById(R.id.tablayout_viewpager);
        // The pager's adapter arrives only after the home screen has loaded, so this waits for it.
        Backend.await("home sections", () -> pager.getAdapter() != null);
        // Page 3 of the home pager is the community page.
        pager.setCurrentItem(3);
        Fragment community = ((FragmentPagerAdapter) pager.getAdapter()).getItem(3);
        // The page's view exists only once the pager has created it.
        Backend.await("community page", () -> community.getView() != null);
        return community.getView().findViewById(R.id.recyclerview);
    }

    /** Taps the forum at a list position (header is 0) and opens the screen it starts. */
    private <T extends Activity> T openForum(int position, Class<T> screen) {
        row(forums(), position).performClick();
        // The screen is built from the intent the tap started, so it receives the forum's extras.
        return Robolectric.buildActivity(screen, next(tabs, screen)).setup().get();
    }

    private static List<String> titles(RecyclerView list, int textId) {
        List<String> titles = new ArrayList<>();
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        // Data rows follow the headers: with one header and three items, the titles come from
        // positions 1 to 3.
        int first = adapter.getHeaderLayoutCount();
        for (int i = first; i < first + adapter.getData().size(); i++) {
            titles.add(text(row(list, i), textId));
        }
        return titles;
    }

    /** For Backend.await: whether the list's last row, scrolled to, is laid out and shows the end footer. */
    private static boolean endShown(RecyclerView list) {
        // The last adapter position holds the load-more footer, after every data row.
        int last = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(last);
        RecyclerView.ViewHolder footer = list.findViewHolderForAdapterPosition(last);
        // The null checks cover a footer not yet laid out and a footer layout without the end
        // view.
        return footer != null && footer.itemView.findViewById(R.id.load_more_end) != null
                && footer.itemView.findViewById(R.id.load_more_end).getVisibility() == View.VISIBLE;
    }

    private static View firstClickable(View view) {
        // Depth-first: returns the view itself if it has a listener, else the first descendant
        // that has one, or null.
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = firstClickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void communityListsForumsAndOpensThem() {
        RecyclerView forums = forums();
        assertEquals("育儿问答", text(row(forums, 1), R.id.title));
        assertEquals("孩子的大事小事", text(row(forums, 1), R.id.text));
        assertEquals("家居生活", text(row(forums, 2), R.id.title));
        // The banner's click target sits inside banner_ad, hence the search for a view with a
        // listener.
        firstClickable(row(forums, 0).findViewById(R.id.banner_ad)).performClick();
        // The banner has nothing to show, so the tap only toasts.
        assertEquals("无内容", ShadowToast.getTextOfLatestToast());
        row(forums, 1).performClick();
        // The first forum opens CommunityDetails2Activity and the second opens
        // CommunityDetailsActivity, each with the forum as the ThreadBean extra.
        Intent first = next(tabs, CommunityDetails2Activity.class);
        assertEquals("育儿问答", ((ForumBean) first.getParcelableExtra("ThreadBean")).getTitle());
        row(forums, 2).performClick();
        Intent second = next(tabs, CommunityDetailsActivity.class);
        assertEquals("家居生活", ((ForumBean) second.getParcelableExtra("ThreadBean")).getTitle());
    }

    @Test
    public void forumListsItsThreadsToTheEnd() {
        CommunityDetailsActivity forum = openForum(2, CommunityDetailsActivity.class);
        RecyclerView threads = forum.findViewById(R.id.recyclerview);
        assertEquals("家居生活", text(forum.getWindow().getDecorView(), R.id.title_name));
        // Row 0 is the forum header, which shows the forum title as its subtitle.
        assertEquals("家居生活", text(row(threads, 0), R.id.subtitle));
        Backend.await("threads", () -> ((BaseQuickAdapter) threads.getAdapter()).getData().size() >= 2);
        List<String> titles = titles(threads, R.id.title);
        // Only the last two titles are fixed; askedQuestionAppearsInTheForum adds threads to this
        // forum on the shared server, ahead of these two.
        assertEquals(Arrays.asList("儿童房刷什么漆", "小户型玩具怎么收"), titles.subList(titles.size() - 2, titles.size()));
        // With one header, the last data row sits at position titles.size().
        assertEquals("1", text(row(threads, titles.size()), R.id.comment_num));
        // The end footer shows only when no further page follows.
        Backend.await("end of the forum", () -> endShown(threads));
        // Reaching the end added no rows beyond the ones read above.
        assertEquals(titles.size(), ((BaseQuickAdapter) threads.getAdapter()).getData().size());
    }

    @Test
    public void forumFilteredByTagKeepsTheFilterWhilePaging() {
        CommunityDetails2Activity forum = openForum(1, CommunityDetails2Activity.class);
        RecyclerView chips = forum.findViewById(R.id.h_recyclerview);
        RecyclerView threads = forum.findViewById(R.id.recyclerview);
        // The chip list has no header, so chip 0 is the 全部 filter.
        assertEquals(Arrays.asList("全部", "睡眠", "饮食", "早教", "出行"), titles(chips, R.id.title));
        // The first page brings five threads and the second one more, six in all.
        Backend.await("first page", () -> ((BaseQuickAdapter) threads.getAdapter()).getData().size() == 5);
        Backend.await("second page", () -> endShown(threads) && ((BaseQuickAdapter) threads.getAdapter()).getData().size() == 6);
        // Chip 2 is 饮食; tapping it selects it and deselects 全部.
        row(chips, 2).performClick();
        assertTrue(row(chips, 2).findViewById(R.id.title).isSelected());
        assertFalse(row(chips, 0).findViewById(R.id.title).isSelected());
        // With the filter on, only two threads remain and the end footer shows.
        Backend.await("filtered", () -> endShown(threads) && ((BaseQuickAdapter) threads.getAdapter()).getData().size() == 2);
        // Waits another 500 ms so that any late page reply lands before the titles are checked;
        // the filter must hold through paging.
        long settled = System.currentTimeMillis() + 500;
        Backend.await("filtered paging settled", () -> System.currentTimeMillis() > settled);
        assertEquals(Arrays.asList("挑食的孩子", "辅食加盐的时间"), titles(threads, R.id.title));
        // a tag without posts empties the list
        row(chips, 4).performClick();
        Backend.await("empty tag", () -> ((BaseQuickAdapter) threads.getAdapter()).getData().isEmpty());
    }

    @Test
    public void askedQuestionAppearsInTheForum() {
        CommunityDetailsActivity forum = openForum(2, CommunityDetailsActivity.class);
        RecyclerView threads = forum.findViewById(R.id.recyclerview);
        Backend.await("threads", () -> ((BaseQuickAdapter) threads.getAdapter()).getData().size() >= 2);
        ViewGroup menu = forum.findViewById(R.id.menu_red);
        for (int i = 0; i < menu.getChildCount(); i++) {
            // Picks the floating button labelled with the tag; its click starts the ask screen for
            // that tag.
            if (menu.getChildAt(i) instanceof FloatingActionButton && "收纳".equals(((FloatingActionButton) menu.getChildAt(i)).getLabelText())) {
                menu.getChildAt(i).performClick();
            }
        }
        Intent askIntent = next(forum, CommunityAskActivity.class);
        CommunityAskActivity ask = Robolectric.buildActivity(CommunityAskActivity.class, askIntent).setup().get();
        // nanoTime makes the title unique, because threads stay on the shared server across tests.
        String title = "玩具收纳盒怎么选" + System.nanoTime();
        ((EditText) ask.findViewById(R.id.title)).setText(title);
        ((EditText) ask.findViewById(R.id.content)).setText("客厅太小了");
        Backend.tap(ask.findViewById(R.id.put_in));
        Backend.await("asked", ask::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The ask screen reports RESULT_OK to its caller.
        assertEquals(Activity.RESULT_OK, shadowOf(ask).getResultCode());
        // Robolectric does not pass the result back by itself, so it is handed to the forum's
        // onActivityResult here.
        shadowOf(forum).receiveResult(askIntent, shadowOf(ask).getResultCode(), shadowOf(ask).getResultIntent());
        // The forum reloads and lists the new thread first: item 0 of the data, which is row 1
        // after the header.
        Backend.await("new thread listed", () -> title.equals(((Forum.DataBean) ((BaseQuickAdapter) threads.getAdapter()).getItem(0)).getTitle()));
        assertEquals(title, text(row(threads, 1), R.id.title));
    }

    // The ask screen's checks: missing tag, empty title, empty content, the 1000-character counter
    @Test
    public void askChecksItsInput() {
        // Without the tag and forum extras, the screen toasts and finishes at once.
        CommunityAskActivity broken = Robolectric.buildActivity(CommunityAskActivity.class).setup().get();
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
        assertTrue(broken.isFinishing());
        // Extras built by Gson from JSON, giving tag 4 收纳 and forum 2 家居生活.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityAskActivity.class)
                .putExtra("TagBean", new Gson().fromJson("{\"id\":4,\"title\":\"收纳\"}", ForumBean.TagBean.class))
                .putExtra("ForumBean", new Gson().fromJson("{\"id\":2,\"title\":\"家居生活\"}", ForumBean.class));
        CommunityAskActivity ask = Robolectric.buildActivity(CommunityAskActivity.class, intent).setup().get();
        EditText content = ask.findViewById(R.id.content);
        // These checks run on the screen without a request, so the toast can be read at once; the
        // title is checked before the content.
        Backend.tap(ask.findViewById(R.id.put_in));
        assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
        ((EditText) ask.findViewById(R.id.title)).setText("标题");
        Backend.tap(ask.findViewById(R.id.put_in));
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
        content.setText("五个字内容");
        // The counter shows the characters typed against the limit of 1000, e.g. five characters
        // give 5/1000.
        assertEquals("5/1000", text(ask.getWindow().getDecorView(), R.id.text_num));
        content.setText(String.join("", Collections.nCopies(1000, "字")));
        content.setSelection(1000);
        // Inserting a 1001st character leaves the length at 1000, so the field caps input at the
        // limit.
        content.getText().insert(1000, "多");
        assertEquals(1000, content.getText().length());
        assertEquals("1000/1000", text(ask.getWindow().getDecorView(), R.id.text_num));
        // None of the refused submissions closed the screen.
        assertFalse(ask.isFinishing());
    }

    @Test
    public void threadShowsItsQuestionAndAnswers() {
        CommunityDetailsActivity forum = openForum(2, CommunityDetailsActivity.class);
        RecyclerView threads = forum.findViewById(R.id.recyclerview);
        Backend.await("threads", () -> ((BaseQuickAdapter) threads.getAdapter()).getData().size() >= 2);
        // indexOf gives the data index; adding 1 skips the header row.
        int position = titles(threads, R.id.title).indexOf("小户型玩具怎么收") + 1;
        row(threads, position).performClick();
        Intent opened = next(forum, CommunityPasteActivity.class);
        // The thread is passed on as the Forum extra, here thread 4.
        assertEquals(4, ((Forum.DataBean) opened.getParcelableExtra("Forum")).getId());
        CommunityPasteActivity thread = Robolectric.buildActivity(CommunityPasteActivity.class, opened).setup().get();
        RecyclerView list = thread.findViewById(R.id.recyclerview);
        // One answer is loaded; row 0 is the question header.
        Backend.await("answers", () -> ((BaseQuickAdapter) list.getAdapter()).getData().size() == 1);
        View header = row(list, 0);
        assertEquals("帖子详情", text(thread.getWindow().getDecorView(), R.id.title_name));
        assertEquals(Arrays.asList("小户型玩具怎么收", "果果妈", "玩具堆满客厅。", "6", "1 条回答内容"),
                Arrays.asList(text(header, R.id.title), text(header, R.id.author), text(header, R.id.content),
                        text(header, R.id.like), text(header, R.id.answer_num)));
        // The view count is checked only as a lower bound.
        assertTrue(Integer.parseInt(text(header, R.id.browse)) > 40);
        assertEquals("收纳", text(row((RecyclerView) header.findViewById(R.id.h_recyclerview), 0), R.id.text));
        // Row 1 is the first answer, with its author and text.
        assertEquals(Arrays.asList("小窝", "按类别装箱，每次只拿一箱。"), Arrays.asList(text(row(list, 1), R.id.author), text(row(list, 1), R.id.content)));
    }
}
