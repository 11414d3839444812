package cn.zalradex.chuwo;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.zalradex.chuwo.Challenge.ChallengeFragment;
import cn.zalradex.chuwo.Commonality.TabhostFragmentActivity;
import cn.zalradex.chuwo.Home.Fragment.CommunityFragment;
import cn.zalradex.chuwo.Home.Fragment.DissertationFragment;
import cn.zalradex.chuwo.Home.Fragment.SubscibeFragment;
import cn.zalradex.chuwo.Home.Fragment.VideoFragment;
import cn.zalradex.chuwo.Home.HomeFragment;
import cn.zalradex.chuwo.Mine.MineFragment;
import cn.zalradex.chuwo.Time.TimeFragment;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The main tabs, the home sections and the video pages (jobs J11–J25). */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private TabhostFragmentActivity tabs;

    @Before
    public void signIn() {
        Backend.signIn();
    }

    private TabhostFragmentActivity openTabs() {
        tabs = Robolectric.buildActivity(TabhostFragmentActivity.class).setup().get();
        return tabs;
    }

    private Fragment currentTab() {
        FragmentTabHost host = tabs.findViewById(android.R.id.tabhost);
        return tabs.getSupportFragmentManager().findFragmentByTag(host.getCurrentTabTag());
    }

    /** Opens the home tab and waits for its section pages. */
    private ViewPager homePager() {
        openTabs();
        ViewPager pager = currentTab().getView().findViewById(R.id.tablayout_viewpager);
        Backend.await("home sections", () -> pager.getAdapter() != null);
        return pager;
    }

    /** The list of a page, with the rows it shows once laid out. */
    private static RecyclerView list(View root) {
        return root.findViewById(R.id.recyclerview);
    }

    /** The texts of the rows the list shows now (text view id of each row). */
    private static List<String> shown(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(textId);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void switchesTheFourMainTabs() {
        openTabs();
        FragmentTabHost host = tabs.findViewById(android.R.id.tabhost);
        System.out.println("DBG tabs " + host.getTabWidget().getChildCount() + " " + host.getTabWidget().getTabCount() + " " + host.getCurrentTabTag());
        assertTrue(currentTab() instanceof HomeFragment);
        host.getTabWidget().getChildTabViewAt(1).performClick();
        Backend.await("challenge tab", () -> currentTab() instanceof ChallengeFragment);
        ListView categories = currentTab().getView().findViewById(R.id.fragment_order_dishes_left);
        Backend.await("challenge categories", () -> categories.getAdapter().getCount() == 2);
        host.getTabWidget().getChildTabViewAt(2).performClick();
        Backend.await("time tab", () -> currentTab() instanceof TimeFragment);
        host.getTabWidget().getChildTabViewAt(3).performClick();
        Backend.await("mine tab", () -> currentTab() instanceof MineFragment);
    }

    @Test
    public void homeShowsFourSectionsWithTheCommunityLast() {
        ViewPager pager = homePager();
        TabLayout sections = currentTab().getView().findViewById(R.id.tablayout_menu);
        assertEquals(4, sections.getTabCount());
        assertEquals("社区", sections.getTabAt(3).getText().toString());
        sections.getTabAt(3).select();
        Backend.await("community page", () -> pager.getCurrentItem() == 3);
        Fragment community = (Fragment) pager.getAdapter().instantiateItem(pager, 3);
        assertTrue(community instanceof CommunityFragment);
        RecyclerView forums = list(community.getView());
        Backend.await("forums", () -> shown(forums, R.id.title).contains("家居生活"));
        assertEquals(java.util.Arrays.asList("育儿问答", "家居生活"), shown(forums, R.id.title));
    }

    @Test
    public void videoFeedPagesToTheEnd() {
        ViewPager pager = homePager();
        VideoFragment video = (VideoFragment) pager.getAdapter().instantiateItem(pager, 0);
        RecyclerView feed = list(video.getView());
        BaseQuickAdapter adapter = (BaseQuickAdapter) feed.getAdapter();
        Backend.await("first page", () -> adapter.getData().size() == 5);
        feed.scrollToPosition(adapter.getItemCount() - 1);
        Backend.await("second page", () -> adapter.getData().size() == 7);
        feed.scrollToPosition(adapter.getItemCount() - 1);
        Backend.await("end footer", () -> {
            View end = feed.findViewById(R.id.load_more_end);
            return end != null && end.getVisibility() == View.VISIBLE;
        });
        assertEquals(7, adapter.getData().size());
    }
}
