/*
 * Checks the challenge tab of the main tabs: the category list on the left drives the challenge
 * list on the right, and tapping a challenge opens its details screen, whose loading dialog must
 * close once the server replies. Each test first signs in as the seed user, and settle drains
 * outstanding requests afterwards.
 */
package cn.zalradex.chuwo;

import android.app.Dialog;
import android.graphics.Color;
import android.support.v4.app.FragmentTabHost;
import android.widget.ListView;
import android.widget.TextView;

import cn.zalradex.chuwo.Challenge.Activity.ChallengeDetailsActivity;
import cn.zalradex.chuwo.Commonality.TabhostFragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The 挑战 tab: challenges by category and opening one. */
@RunWith(RobolectricTestRunner.class)
public class ChallengeTest {

    @After
    public void settle() {
        Backend.settle();
    }

    @Test
    public void categoriesListAndATapMovesTheChallengeList() {
        Backend.signIn();
        TabhostFragmentActivity tabs = Robolectric.buildActivity(TabhostFragmentActivity.class).setup().get();
        ((FragmentTabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTabByTag("挑战");
        Backend.await("the categories", () -> Backend.shown(tabs.getWindow().getDecorView()).contains("阅读挑战"));
        ListView left = tabs.findViewById(R.id.fragment_order_dishes_left);
        ListView right = tabs.findViewById(R.id.fragment_order_dishes_right);
        assertTrue(Backend.shown(right).contains("晨跑七天"));
        // Colour rgb(43, 155, 224) marks the selected category; the first one is selected before
        // any tap.
        assertEquals(Color.rgb(43, 155, 224), ((TextView) left.getChildAt(0)).getCurrentTextColor());

        // Tapping category 1 moves the right list to position 3; the check accepts the list either
        // selecting or scrolling to it.
        left.performItemClick(left.getChildAt(1), 1, 1);
        Backend.await("the 阅读 section selected", () -> right.getSelectedItemPosition() == 3 || right.getFirstVisiblePosition() == 3);
        assertEquals(Color.rgb(43, 155, 224), ((TextView) left.getChildAt(1)).getCurrentTextColor());
        // The category selected before falls back to rgb(51, 51, 51).
        assertEquals(Color.rgb(51, 51, 51), ((TextView) left.getChildAt(0)).getCurrentTextColor());
    }

    @Test
    public void aTappedChallengeOpensAndItsLoadingDialogCloses() {
        Backend.signIn();
        TabhostFragmentActivity tabs = Robolectric.buildActivity(TabhostFragmentActivity.class).setup().get();
        ((FragmentTabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTabByTag("挑战");
        Backend.await("the challenges", () -> Backend.shown(tabs.getWindow().getDecorView()).contains("平板支撑"));
        ListView right = tabs.findViewById(R.id.fragment_order_dishes_right);
        // Drops the starts recorded so far, such as the sign-in's, so that the next call returns
        // only what the tap starts.
        Backend.lastStarted();
        right.performItemClick(right.getChildAt(2), 2, 2);
        ChallengeDetailsActivity details = Robolectric.buildActivity(ChallengeDetailsActivity.class, Backend.lastStarted()).setup().get();
        assertEquals("平板支撑", ((TextView) details.findViewById(R.id.title_name)).getText().toString());
        // The latest dialog is the details screen's loading dialog, shown as the screen opens.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(ShadowDialog.getShownDialogs().contains(loading));
        // The dialog closes only once the server's reply has run on the main looper.
        Backend.await("the loading dialog closed", () -> !loading.isShowing());
    }
}
