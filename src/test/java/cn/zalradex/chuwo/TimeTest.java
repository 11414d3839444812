/*
 * Robolectric tests for the timeline tab of the main screen, the diary editor, TimeAdapter row
 * recycling and the full-screen photo viewer. Most tests sign in or register through Backend,
 * build TabhostFragmentActivity, switch to the tab and check results through Backend.await with a
 * description and a condition. Rows are read through the text that Backend.shown collects.
 * Activity starts are read back with Backend.lastStarted, and results are delivered to activities
 * by hand with shadowOf(...).receiveResult. Backend.settle runs after every test.
 */
package cn.zalradex.chuwo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.zalradex.chuwo.Commonality.PhotosActivity;
import cn.zalradex.chuwo.Commonality.TabhostFragmentActivity;
import cn.zalradex.chuwo.Commonality.entity.Timelinelist;
import cn.zalradex.chuwo.Time.Activity.TimeAddActivity;
import cn.zalradex.chuwo.Time.Adapter.TimeAdapter;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 时光 tab: the timeline, writing a diary with photos, photos full screen. */
@RunWith(RobolectricTestRunner.class)
public class TimeTest {

    /** The main screen switched to its 时光 tab; returns the timeline list. */
    private static ListView openTimeline(TabhostFragmentActivity tabs) {
        ((FragmentTabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTabByTag("时光");
        // The timeline list is not looked up until R.id.flexible can be found after the tab
        // switch. Returning at once could hand back null.
        Backend.await("the 时光 tab", () -> tabs.findViewById(R.id.flexible) != null);
        return tabs.findViewById(R.id.flexible);
    }

    private static int entries(ListView list) {
        // The ListView wraps its adapter in a HeaderViewListAdapter because it has header or
        // footer views, and list.getCount() counts those too. Unwrapping counts only timeline
        // entries, so after the first page this gives 5.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** The on-screen row of the timeline whose text holds the given content. */
    private static View row(ListView list, String content) {
        // Only children that are laid out on screen are searched, so a row scrolled out of view is
        // not found. The first matching row is returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Backend.shown(list.getChildAt(i)).contains(content)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + content);
    }
    @After
    public void settle() {
        Backend.settle();
    }


    @Test
    public void timelineShowsDiariesAndAnniversariesAndOpensATappedPhoto() {
        // Signs in with the default account, whose timeline holds the park diary with two photos
        // and the 结婚纪念日 anniversary checked below.
        Backend.signIn();
        TabhostFragmentActivity tabs = Robolectric.buildActivity(TabhostFragmentActivity.class).setup().get();
        ListView list = openTimeline(tabs);
        Backend.await("the seed timeline", () -> Backend.shown(list).contains("第一次自己走完公园一圈。"));
        View park = row(list, "第一次自己走完公园一圈。");
        assertEquals("15", ((TextView) park.findViewById(R.id.day)).getText().toString());
        GridView photos = park.findViewById(R.id.picture);
        assertEquals(2, photos.getCount());
        Backend.lastStarted();
        // Taps the second photo (position 1, id 1). The viewer must open at index 1 and get the
        // row's full photo list.
        photos.performItemClick(photos.getChildAt(1), 1, 1);
        Intent viewer = Backend.lastStarted();
        assertEquals(PhotosActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("position", -1));
        // The photo list holds full URLs, so only the path suffix is compared and the server's
        // port does not matter.
        assertTrue(viewer.getStringArrayListExtra("photos").get(1).endsWith("/img/diary-2b.png"));

        // Selecting the position just past the last entry scrolls to the footer, so rows further
        // down, such as the anniversary, get laid out.
        list.setSelection(entries(list));
        Backend.await("the anniversary", () -> Backend.shown(list).contains("结婚纪念日"));
        // Anniversary rows show the commemorate_ll block, unlike diary rows.
        assertEquals(View.VISIBLE, row(list, "结婚纪念日").findViewById(R.id.commemorate_ll).getVisibility());
    }

    @Test
    public void aDiaryWithoutPhotosDrawnIntoARecycledRowShowsNoOldPhotos() {
        // The editor screen is built only to serve as the Context for the adapter and the
        // ListView.
        TimeAddActivity screen = Robolectric.buildActivity(TimeAddActivity.class).setup().get();
        // Two entries: id 2 has two photos, and id 3 has no photo key at all.
        Timelinelist timeline = new com.google.gson.Gson().fromJson("{\"data\":[{\"id\":2,\"created_at\":\"2026-11-15 19:30:00\","
                + "\"diary\":{\"content\":\"公园\",\"photo\":[{\"path\":\"/img/a.png\"},{\"path\":\"/img/b.png\"}]}},"
                + "{\"id\":3,\"created_at\":\"2026-12-05 20:00:00\",\"diary\":{\"content\":\"初雪\"}}]}", Timelinelist.class);
        TimeAdapter adapter = new TimeAdapter(screen, timeline.getData());
        ListView parent = new ListView(screen);
        View row = adapter.getView(0, null, parent);
        assertEquals(2, ((GridView) row.findViewById(R.id.picture)).getAdapter().getCount());
        // Reuses the row built for position 0 as convertView for position 1, as a ListView does
        // when it recycles rows. The photo grid must then have no adapter or an empty one, not the
        // park entry's two photos.
        row = adapter.getView(1, row, parent);
        GridView photos = row.findViewById(R.id.picture);
        assertTrue(photos.getAdapter() == null || photos.getAdapter().getCount() == 0);
    }

    @Test
    public void timelinePagesByTheLastIdUntilAnEmptyPage() {
        // A fresh account, so the timeline holds only the seven diaries posted below.
        String phone = Backend.register("time123");
        Backend.signIn(phone, "time123");
        for (int i = 1; i <= 7; i++) {
            // Posts day1 to day7 in that order straight to the API, so day7 is the newest.
            Backend.call("/api/diary/add", "title=t" + i + "&content=day" + i);
        }
        TabhostFragmentActivity tabs = Robolectric.buildActivity(TabhostFragmentActivity.class).setup().get();
        ListView list = openTimeline(tabs);
        // The first page holds 5 entries, newest first: day7 down to day3.
        Backend.await("page 1", () -> entries(list) == 5);
        assertTrue(Backend.shown(list).contains("day7"));
        // Scrolling to the last position, the footer, asks for the next page after the last loaded
        // id. That page holds day2 and day1, so the count is 5 + 2 = 7.
        list.setSelection(list.getCount() - 1);
        Backend.await("page 2", () -> entries(list) == 7);
        list.setSelection(list.getCount() - 1);
        // The third request returns an empty page. The end text 我是有底线的 appears instead of new
        // rows, and the count stays at 7.
        Backend.await("the end", () -> Backend.shown(list).contains("我是有底线的"));
        assertTrue(Backend.shown(list).contains("day1"));
        assertEquals(7, entries(list));
    }

    @Test
    public void diaryWithPhotosIsPostedAndTopsTheTimeline() throws IOException {
        String phone = Backend.register("time123");
        Backend.signIn(phone, "time123");
        TabhostFragmentActivity tabs = Robolectric.buildActivity(TabhostFragmentActivity.class).setup().get();
        ListView list = openTimeline(tabs);
        // A new account with no entries still shows the end text once its first, empty page has
        // loaded.
        Backend.await("the empty timeline", () -> Backend.shown(list).contains("我是有底线的"));
        Backend.tap(tabs.findViewById(R.id.add_news));
        Intent write = Backend.lastStarted();
        TimeAddActivity add = Robolectric.buildActivity(TimeAddActivity.class, write).setup().get();
        assertEquals("日记", ((TextView) add.findViewById(R.id.title_name)).getText().toString());

        RecyclerView grid = add.findViewById(R.id.recyclerview);
        // The last cell of the photo grid is the add cell, and tapping its image opens the picture
        // picker.
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.grid_image).performClick();
        Intent picker = Backend.lastStarted();
        assertEquals(PictureSelectorActivity.class.getName(), picker.getComponent().getClassName());
        // The picker screen is not run; its result is delivered straight to the editor with two
        // picked photos built by PictureSelector.putIntentResult.
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(Arrays.asList(photo("a"), photo("b"))));
        // 3 = the two picked photos + the add cell.
        Backend.await("the picked photos", () -> grid.getAdapter().getItemCount() == 3);

        ((EditText) add.findViewById(R.id.title)).setText("周末");
        ((EditText) add.findViewById(R.id.content)).setText("去海边捡贝壳");
        Backend.tap(add.findViewById(R.id.put_in));
        // After a successful post the editor shows a toast, sets RESULT_OK and finishes.
        Backend.await("the diary posted", add::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // Delivers the editor's result to the main screen as if the editor had returned. The
        // timeline is then expected to show exactly one entry with both photos.
        shadowOf(tabs).receiveResult(write, Activity.RESULT_OK, null);
        Backend.await("the new entry", () -> entries(list) == 1 && Backend.shown(list).contains("去海边捡贝壳"));
        assertEquals(2, ((GridView) row(list, "去海边捡贝壳").findViewById(R.id.picture)).getCount());
    }

    /** A picked image with its compressed copy, as the picker returns it. */
    private static LocalMedia photo(String name) throws IOException {
        // Writes a real 8x8 JPEG into the cache directory so the upload has a readable file. The
        // compressed path is set to the same file, so code reading either path gets it.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        LocalMedia media = new LocalMedia(file.getPath());
        media.setCompressPath(file.getPath());
        return media;
    }

    @Test
    public void diaryNeedsATitleAndContentAndCapsTheContentAt1000() {
        TimeAddActivity add = Robolectric.buildActivity(TimeAddActivity.class).setup().get();
        // With nothing filled in, the title is reported missing first. Once the title is set, the
        // content is reported missing next.
        Backend.tap(add.findViewById(R.id.put_in));
        assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.title)).setText("周末");
        Backend.tap(add.findViewById(R.id.put_in));
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());

        EditText content = add.findViewById(R.id.content);
        // 1000 characters fill the counter to "1000/1000". One more appended at the end of the
        // text is rejected, so the length stays 1000.
        char[] text = new char[1000];
        Arrays.fill(text, '字');
        content.setText(new String(text));
        assertEquals("1000/1000", ((TextView) add.findViewById(R.id.text_num)).getText().toString());
        content.setSelection(1000);
        content.getText().append('多');
        assertEquals(1000, content.getText().length());
    }

    @Test
    public void photosOpenAtTheTappedOneAndCountWhileSwiping() {
        // Photo URLs point at the test server's /img/ path.
        String base = "http://127.0.0.1:" + Backend.server().port() + "/img/";
        ArrayList<String> urls = new ArrayList<>(Arrays.asList(base + "p1.png", base + "p2.png", base + "p3.png"));
        PhotosActivity photos = Robolectric.buildActivity(PhotosActivity.class,
                new Intent().putStringArrayListExtra("photos", urls).putExtra("position", 2)).setup().get();
        ViewPager pager = photos.findViewById(R.id.photos_show);
        TextView counter = photos.findViewById(R.id.photos_pagination);
        // The position extra 2 opens the third photo, and the counter is 1-based: "3 / 3". Moving
        // to item 1 shows "2 / 3".
        assertEquals(2, pager.getCurrentItem());
        assertEquals("3 / 3", counter.getText().toString());
        pager.setCurrentItem(1);
        assertEquals("2 / 3", counter.getText().toString());
        // A tap on a page's photo closes the viewer. getChildAt(0) is the first attached page, not
        // necessarily the current one.
        Backend.tap(((ViewGroup) pager.getChildAt(0)).findViewById(R.id.photos_show));
        assertTrue(photos.isFinishing());

        // With a single photo and no position extra, the page counter is hidden (GONE).
        PhotosActivity single = Robolectric.buildActivity(PhotosActivity.class,
                new Intent().putStringArrayListExtra("photos", new ArrayList<>(urls.subList(0, 1)))).setup().get();
        assertEquals(View.GONE, single.findViewById(R.id.photos_pagination).getVisibility());
    }
}
