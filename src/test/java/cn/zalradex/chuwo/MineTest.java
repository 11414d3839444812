/*
 * Checks the 我的 tab and the screens it opens, under Robolectric: profile editing with a picked and
 * cropped avatar, follow-up logs, favourites, achievements, anniversaries, orders, offline
 * downloads, the settings overlay, night mode, password change and log-out. There is no @Before:
 * each test signs in, or registers and then signs in, as it needs, and Backend.settle runs after
 * every test. Screens are built from intents captured with Backend.lastStarted, because
 * Robolectric does not start them itself. Results are read from view text, toasts, dialogs, the
 * stored preferences, and the Info_VideoDownload table, which the download tests fill before
 * opening the offline screen.
 */
package cn.zalradex.chuwo;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.zalradex.chuwo.Commonality.ChuWoApplication;
import cn.zalradex.chuwo.Commonality.SignInActivity;
import cn.zalradex.chuwo.Commonality.TabhostFragmentActivity;
import cn.zalradex.chuwo.Commonality.WebViewActivity;
import cn.zalradex.chuwo.Commonality.entity.OrderAftersaleLog;
import cn.zalradex.chuwo.Home.Activity.DissertationDetailsActivity;
import cn.zalradex.chuwo.Home.Activity.SkinActivity;
import cn.zalradex.chuwo.Home.Activity.VideoDetailsActivity;
import cn.zalradex.chuwo.Mine.Activity.AchievementActivity;
import cn.zalradex.chuwo.Mine.Activity.ChangePwdActivity;
import cn.zalradex.chuwo.Mine.Activity.ClipImageActivity;
import cn.zalradex.chuwo.Mine.Activity.CollectActivity;
import cn.zalradex.chuwo.Mine.Activity.CommemorationActivity;
import cn.zalradex.chuwo.Mine.Activity.DiaryActivity;
import cn.zalradex.chuwo.Mine.Activity.EditUserActivity;
import cn.zalradex.chuwo.Mine.Activity.FollowUpActivity;
import cn.zalradex.chuwo.Mine.Activity.FollowUpDetailsActivity;
import cn.zalradex.chuwo.Mine.Activity.GroupActivity;
import cn.zalradex.chuwo.Mine.Activity.InformActivity;
import cn.zalradex.chuwo.Mine.Activity.OfflineCacheActivity;
import cn.zalradex.chuwo.Mine.Activity.OrderDetailsActivity;
import cn.zalradex.chuwo.Mine.Activity.OrderFormActivity;
import cn.zalradex.chuwo.Mine.Activity.RecentlyPlayedActivity;
import cn.zalradex.chuwo.Mine.Adapet.FollowUpDetailsAdapter;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.chad.library.adapter.base.BaseViewHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 我的 tab and the screens behind it. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /**
     * FragmentTabHost adds each tab's fragment under its tab tag, so that tag finds the fragment.
     * The wait ends once the fragment's view exists, and the same view is returned.
     */
    private static View tab(TabhostFragmentActivity tabs, String tag) {
        ((FragmentTabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
        Backend.await("the " + tag + " tab", () -> tabs.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return tabs.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the root
     * has no view with that id.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first walk that collects every view of the given type, root included, in tree order.
     * All recursive calls share the one list passed in. Button and EditText count as TextView,
     * since both extend it.
     */
    private static <T extends View> List<T> all(View root, Class<T> type, List<T> into) {
        if (type.isInstance(root)) {
            into.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                all(((ViewGroup) root).getChildAt(i), type, into);
            }
        }
        return into;
    }

    /** Taps the picker dialog's 确定 after turning its wheels to the given values. */
    private static void pick(int... values) {
        // Reads the dialog shown most recently, so this must run right after the tap that opens
        // the picker.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<NumberPicker> wheels = all(dialog, NumberPicker.class, new ArrayList<>());
        // Values go to the wheels in tree order. For example, pick(2001, 3, 9) sets the first
        // three pickers found to year, month and day.
        for (int i = 0; i < values.length; i++) {
            wheels.get(i).setValue(values[i]);
        }
        // Every TextView or Button with the text 确定 gets clicked, wherever it sits in the dialog.
        for (TextView button : all(dialog, TextView.class, new ArrayList<>())) {
            if (button.getText().toString().equals("确定")) {
                button.performClick();
            }
        }
    }

    private static View firstRow(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // getChildAt(0) is the first laid-out child. It is adapter position 0 only while the list
        // is scrolled to the top.
        return list.getChildAt(0);
    }
    @After
    public void settle() {
        // Runs after each test, whether it passed or failed.
        Backend.settle();
    }


    @Test
    public void profileHeaderShowsSelfInfoAndRowsOpenTheirScreens() {
        // The default account signed in here has the nickname 小窝 and the signature checked below.
        Backend.signIn();
        TabhostFragmentActivity tabs = Robolectric.buildActivity(TabhostFragmentActivity.class).setup().get();
        View mine = tab(tabs, "我的");
        assertEquals("我的", text(mine, R.id.title_name));
        assertEquals("小窝", text(mine, R.id.user_name));
        assertEquals("记录每一天", text(mine, R.id.user_sign));
        // rows and screens are parallel arrays: the row at index i must open screens[i].
        int[] rows = {R.id.edit_user, R.id.follow_up, R.id.order_form, R.id.collect, R.id.recently_played, R.id.application_cache,
                R.id.diary, R.id.day_commemoration, R.id.group, R.id.achievement, R.id.inform};
        Class<?>[] screens = {EditUserActivity.class, FollowUpActivity.class, OrderFormActivity.class, CollectActivity.class,
                RecentlyPlayedActivity.class, OfflineCacheActivity.class, DiaryActivity.class, CommemorationActivity.class,
                GroupActivity.class, AchievementActivity.class, InformActivity.class};
        for (int i = 0; i < rows.length; i++) {
            Backend.tap(mine.findViewById(rows[i]));
            Intent started = Backend.lastStarted();
            // A missing launch fails with the expected class name instead of a
            // NullPointerException.
            assertEquals(screens[i].getName(), started == null ? null : started.getComponent().getClassName());
        }
    }

    @Test
    public void editingTheProfileWithACroppedAvatarUpdatesSelfInfo() throws IOException {
        // A newly registered account starts with gender 保密, and the edits below leave the shared
        // default account as it was.
        String phone = Backend.register("mine123");
        Backend.signIn(phone, "mine123");
        EditUserActivity edit = Robolectric.buildActivity(EditUserActivity.class).setup().get();
        assertEquals("个人信息", text(edit.getWindow().getDecorView(), R.id.title_name));
        assertEquals("保密", text(edit.getWindow().getDecorView(), R.id.sex));
        Backend.tap(edit.findViewById(R.id.sex_rl));
        // The gender dialog has one wheel, and value 0 is shown as 男.
        pick(0);
        assertEquals("男", text(edit.getWindow().getDecorView(), R.id.sex));
        Backend.tap(edit.findViewById(R.id.date_birth_rl));
        pick(2001, 3, 9);
        // Month 3 and day 9 are shown zero-padded.
        assertEquals("2001-03-09", text(edit.getWindow().getDecorView(), R.id.date_birth));
        ((EditText) edit.findViewById(R.id.nick_name)).setText("海风");
        ((EditText) edit.findViewById(R.id.signature)).setText("慢慢来");

        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        // A real 40×30 JPEG is written so the crop screen has an image to load from the picked
        // Uri.
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // Request code 101 delivers the picked image. The screen answers by starting
        // ClipImageActivity, whose intent is captured next.
        shadowOf(edit).callOnActivityResult(101, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = Backend.lastStarted();
        assertEquals(ClipImageActivity.class.getName(), crop.getComponent().getClassName());
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, crop).setup().get();
        Backend.tap(clip.findViewById(R.id.clip_confirm));
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        // The crop result goes back under request code 102, using the clip screen's own result
        // intent.
        shadowOf(edit).callOnActivityResult(102, Activity.RESULT_OK, shadowOf(clip).getResultIntent());

        Backend.tap(edit.findViewById(R.id.affirm));
        // The screen finishes once the save has come back, so its finishing marks the end of the
        // wait.
        Backend.await("the profile saved", edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // SelfInfo holds the profile as JSON text. Substrings are checked instead of parsing it,
        // with /uploads/ standing for the stored avatar path, and 男 saved as male.
        String self = ChuWoApplication.cw_setting_config.getString("SelfInfo", "");
        for (String expected : new String[]{"\"nickname\":\"海风\"", "\"sign\":\"慢慢来\"", "\"gender\":\"male\"",
                "\"birthday\":\"2001-03-09\"", "/uploads/"}) {
            assertTrue(self + " lacks " + expected, self.contains(expected));
        }
    }

    @Test
    public void aStoredProfileWithoutGenderOrSignatureOpensForEditing() {
        Backend.signIn();
        // A stored profile with no gender or sign key and an empty birthday replaces the signed-in
        // one before the screen is built.
        ChuWoApplication.cw_setting_config.edit().putString("SelfInfo", "{\"nickname\":\"小窝\",\"birthday\":\"\"}").commit();
        EditUserActivity edit = Robolectric.buildActivity(EditUserActivity.class).setup().get();
        // A missing gender shows 保密, and a missing sign shows the placeholder text.
        assertEquals("保密", text(edit.getWindow().getDecorView(), R.id.sex));
        assertEquals("什么也没有写", text(edit.getWindow().getDecorView(), R.id.signature));
    }

    @Test
    public void followUpsOpenTheirLogPageByPage() {
        Backend.signIn();
        FollowUpActivity packages = Robolectric.buildActivity(FollowUpActivity.class).setup().get();
        // Waits until the package list shows an ended service; row 0 holds the course that is
        // checked next.
        Backend.await("the packages", () -> Backend.shown(packages.getWindow().getDecorView()).contains("服务已结束"));
        assertTrue(Backend.shown(firstRow(packages)).contains("晨间瑜伽跟练"));
        firstRow(packages).performClick();
        // The log screen is built from the intent that the row click started.
        FollowUpDetailsActivity log = Robolectric.buildActivity(FollowUpDetailsActivity.class, Backend.lastStarted()).setup().get();
        View screen = log.getWindow().getDecorView();
        assertEquals("服务老师：王顾问", text(screen, R.id.teacher));
        Backend.await("the log's first page", () -> Backend.shown(screen).contains("月度回访"));
        RecyclerView list = log.findViewById(R.id.recyclerview);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // After the second page, the log adapter holds nine items, counted as one, then seven,
        // then one.
        Backend.await("the log's second page", () -> list.getAdapter().getItemCount() == 1 + 7 + 1);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Scrolling to the end again asks for another page. With none left, 没有更多数据了 shows.
        Backend.await("the log's end", () -> Backend.shown(screen).contains("没有更多数据了"));
        assertTrue(Backend.shown(screen).contains("讲解课程安排"));
    }

    @Test
    public void aRecycledLogRowWithoutPhoneShowsNoOldPhone() {
        // The diary screen only serves as a context for inflating the adapter's rows.
        Activity screen = Robolectric.buildActivity(DiaryActivity.class).setup().get();
        RecyclerView parent = new RecyclerView(screen);
        // A detached RecyclerView with a layout manager gives createViewHolder a parent to inflate
        // into.
        parent.setLayoutManager(new LinearLayoutManager(screen));
        FollowUpDetailsAdapter adapter = new FollowUpDetailsAdapter(screen);
        // Gson parses two log entries into the adapter's bean type: the first has a phone, the
        // second has none.
        adapter.setNewData(new com.google.gson.Gson().fromJson("[{\"created_at\":\"2026-11-02 10:00:00\",\"chat_way\":\"手机\","
                + "\"phone\":\"13800000000\",\"strTime\":\"2026-11-02\"},{\"created_at\":\"2026-11-05 10:00:00\",\"chat_way\":\"微信\","
                + "\"strTime\":\"2026-11-05\"}]", new com.google.gson.reflect.TypeToken<List<OrderAftersaleLog.DataBean.ListBean>>() {
        }.getType()));
        BaseViewHolder row = adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(row, 0);
        assertEquals("13800000000", text(row.itemView, R.id.content));
        // Binding the same holder again works like recycling. The entry without a phone must clear
        // the text the first bind set.
        adapter.bindViewHolder(row, 1);
        assertEquals("", text(row.itemView, R.id.content));
    }

    @Test
    public void favouritesListAndOpenTheArticle() {
        String phone = Backend.register("mine123");
        Backend.signIn(phone, "mine123");
        // Two favourites are added through the API before the screen opens.
        Backend.call("/api/collection/add", "related_id=14");
        Backend.call("/api/collection/add", "related_id=2");
        CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
        Backend.await("the favourite", () -> Backend.shown(collect.getWindow().getDecorView()).contains("肩颈放松"));
        assertTrue(Backend.shown(firstRow(collect)).contains("林老师"));
        firstRow(collect).performClick();
        // Row 0 is article 2, the favourite added last, so it is listed first.
        Intent opened = Backend.lastStarted();
        assertEquals(VideoDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2", opened.getStringExtra("ArticlesId"));
        assertEquals("晨间瑜伽", opened.getStringExtra("ArticlesName"));

        // An article that the server sends without a type opens as a dissertation.
        ((RecyclerView) collect.findViewById(R.id.recyclerview)).getChildAt(1).performClick();
        Intent untyped = Backend.lastStarted();
        assertEquals(DissertationDetailsActivity.class.getName(), untyped.getComponent().getClassName());
        assertEquals("14", untyped.getStringExtra("ArticlesId"));
    }

    @Test
    public void achievementsShowEarnedOfTotal() {
        Backend.signIn();
        AchievementActivity screen = Robolectric.buildActivity(AchievementActivity.class).setup().get();
        Backend.await("the achievements", () -> Backend.shown(screen.getWindow().getDecorView()).contains("早起鸟"));
        // Three of five achievements are earned. The count text and the bar's max and progress all
        // agree on that.
        assertEquals("3", text(screen.getWindow().getDecorView(), R.id.fulfil_num));
        RoundCornerProgressBar bar = screen.findViewById(R.id.rate_progress);
        assertEquals(5f, bar.getMax(), 0f);
        assertEquals(3f, bar.getProgress(), 0f);
        // An achievement that has not been earned is not named on the screen.
        assertFalse(Backend.shown(screen.getWindow().getDecorView()).contains("收纳达人"));
    }

    @Test
    public void anniversariesAreCountedAndListed() {
        Backend.signIn();
        CommemorationActivity screen = Robolectric.buildActivity(CommemorationActivity.class).setup().get();
        Backend.await("the anniversaries", () -> Backend.shown(screen.getWindow().getDecorView()).contains("结婚纪念日"));
        // Two anniversaries are counted, and the list shows one of them by its date.
        assertEquals("2", text(screen.getWindow().getDecorView(), R.id.commemoration_num));
        assertTrue(Backend.shown(screen.getWindow().getDecorView()).contains("2024-03-15"));
    }

    @Test
    public void ordersListAndAnOrderShowsItsDetails() {
        Backend.signIn();
        OrderFormActivity orders = Robolectric.buildActivity(OrderFormActivity.class).setup().get();
        Backend.await("the orders", () -> Backend.shown(orders.getWindow().getDecorView()).contains("晨间瑜伽全年课程"));
        String rows = Backend.shown(orders.getWindow().getDecorView());
        // The list shows an unpaid order, with its price after ￥ and a space, to two decimals.
        assertTrue(rows.contains("未支付") && rows.contains("￥ 199.00"));
        // Row 1 is the paid course order. Its click starts the detail screen.
        View paid = ((RecyclerView) orders.findViewById(R.id.recyclerview)).getChildAt(1);
        assertTrue(Backend.shown(paid).contains("晨间瑜伽全年课程"));
        paid.performClick();
        OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class, Backend.lastStarted()).setup().get();
        View screen = details.getWindow().getDecorView();
        // The details load asynchronously, so the order number is polled.
        Backend.await("the order", () -> text(screen, R.id.order_num).equals("CW202611010001"));
        assertEquals("已支付", text(screen, R.id.pay_status));
        assertEquals("100.00", text(screen, R.id.discount));
        assertEquals("99.00", text(screen, R.id.actual_pay));
        assertEquals("13800000000", text(screen, R.id.cell_phone));

        // A second account whose order 3 stores its amounts in cents. The detail screen still
        // shows 40.00.
        Backend.signIn("13700000002", "111111");
        // The detail screen needs only the ID extra, so it is built here without going through the
        // list.
        OrderDetailsActivity cents = Robolectric.buildActivity(OrderDetailsActivity.class, new Intent().putExtra("ID", "3")).setup().get();
        Backend.await("the order in cents", () -> text(cents.getWindow().getDecorView(), R.id.order_num).equals("CW202612010003"));
        assertEquals("40.00", text(cents.getWindow().getDecorView(), R.id.discount));
    }

    /**
     * Inserts one Info_VideoDownload row. progress and is_finish are stored as strings ("" + int),
     * which is how the HomeTest download helper reads them back. The title is 视频 followed by the
     * id, and the delete test looks for that text.
     */
    private static String download(String id, String vid, String path, int progress, int finished) {
        ContentValues row = new ContentValues();
        row.put("_id", id);
        row.put("title", "视频" + id);
        row.put("v_id", vid);
        row.put("save_path", path);
        row.put("progress", "" + progress);
        row.put("is_finish", "" + finished);
        ChuWoApplication.helper.getWritableDatabase().insert("Info_VideoDownload", null, row);
        return id;
    }

    @Test
    public void offlineDownloadsPlayWhenFinishedAndDeleteOnLongPress() throws IOException {
        Backend.signIn();
        File media = new File(RuntimeEnvironment.getApplication().getFilesDir(), "done.mp4");
        // createNewFile returns false if the file is already there, and the assertion then fails.
        assertTrue(media.createNewFile());
        download("1", "vid-0001", media.getPath(), 100, 1);
        // Row 2 is unfinished at 40 and has no save path.
        download("2", "vid-0002", "", 40, 0);
        OfflineCacheActivity screen = Robolectric.buildActivity(OfflineCacheActivity.class).setup().get();
        String shown = Backend.shown(screen.getWindow().getDecorView());
        // A finished row shows 已完成, and an unfinished row shows its percent with a space before %,
        // such as 40 %.
        assertTrue(shown, shown.contains("已完成") && shown.contains("40 %"));

        // Row 0 is the finished download. Clicking it plays its local path.
        firstRow(screen).performClick();
        Intent play = Backend.lastStarted();
        assertEquals(SkinActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("localSource", play.getStringExtra("type"));
        assertEquals(media.getPath(), play.getStringExtra("url"));

        // The long press starts nothing and opens a confirm dialog instead.
        longPress(firstRow(screen));
        assertEquals(null, Backend.lastStarted());
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定要删除此文件吗?", text(confirm.getWindow().getDecorView(), R.id.dialog_message));
        confirm.findViewById(R.id.dialog_yes).performClick();
        Backend.await("the row gone", () -> !Backend.shown(screen.getWindow().getDecorView()).contains("视频1"));
        assertFalse(media.exists());
        // Confirming removes both the file and the row, so only row 2 is left in the table.
        assertEquals(1, ChuWoApplication.helper.getReadableDatabase().query("Info_VideoDownload", null, null, null, null, null, null).getCount());
    }

    /** Holds a finger on the view past the long-press timeout, then lifts it. */
    private static void longPress(View view) {
        // DOWN, then one second of main-looper time, longer than the platform's default 500 ms
        // long-press timeout, so the pending long-press check runs. UP follows at 1000.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void aDownloadThatFinishesOnScreenPlaysAndDeletesItsFile() throws IOException {
        Backend.signIn();
        // Download 4 starts unfinished at 10, with no save path.
        download("4", "vid-0006", "", 10, 0);
        OfflineCacheActivity screen = Robolectric.buildActivity(OfflineCacheActivity.class).setup().get();
        ContentValues row = new ContentValues();
        row.put("progress", "60");
        // The table is changed directly, not through the screen. Advancing the looper a second
        // lets the screen's next poll show 60 %.
        ChuWoApplication.helper.getWritableDatabase().update("Info_VideoDownload", row, "_id = ?", new String[]{"4"});
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(Backend.shown(screen.getWindow().getDecorView()).contains("60 %"));
        File media = new File(RuntimeEnvironment.getApplication().getFilesDir(), "vid-0006.mp4");
        assertTrue(media.createNewFile());
        row.put("progress", "100");
        row.put("is_finish", "1");
        // The row is marked finished and given a real file path.
        row.put("save_path", media.getPath());
        ChuWoApplication.helper.getWritableDatabase().update("Info_VideoDownload", row, "_id = ?", new String[]{"4"});
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(Backend.shown(screen.getWindow().getDecorView()).contains("已完成"));
        // ShadowCloseGuard records objects that were never closed. Any whose creation stack passes
        // through the offline screen's handleMessage is a poll cursor left open, and fails here.
        for (Throwable open : ShadowCloseGuard.getErrors()) {
            for (StackTraceElement frame : open.getStackTrace()) {
                assertFalse("a poll's cursor left open", frame.getClassName().startsWith(OfflineCacheActivity.class.getName())
                        && frame.getMethodName().equals("handleMessage"));
            }
        }

        // Discards any earlier launch, so the next call returns the intent from the click below.
        Backend.lastStarted();
        firstRow(screen).performClick();
        Intent play = Backend.lastStarted();
        assertEquals(SkinActivity.class.getName(), play == null ? null : play.getComponent().getClassName());
        assertEquals(media.getPath(), play.getStringExtra("url"));
        // performLongClick runs the long-click listener directly, without the touch timing that
        // longPress needs.
        firstRow(screen).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes).performClick();
        assertFalse(media.exists());
    }

    @Test
    public void aStalledDownloadGetsAFreshPlayAuthAndFinishes() {
        Backend.signIn();
        // A stalled row: unfinished at 10, with no save path.
        download("3", "vid-0004", "", 10, 0);
        OfflineCacheActivity screen = Robolectric.buildActivity(OfflineCacheActivity.class).setup().get();
        // Clicking an unfinished row starts its download again. The wait polls for that vid's row
        // to be marked finished.
        firstRow(screen).performClick();
        Backend.await("the download", () -> ChuWoApplication.helper.getReadableDatabase().query("Info_VideoDownload", null,
                "v_id = ? AND is_finish = ?", new String[]{"vid-0004", "1"}, null, null, null).getCount() == 1);
        // One second of looper time lets the screen's poll pick up the finished row.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(Backend.shown(screen.getWindow().getDecorView()).contains("已完成"));
    }

    @Test
    public void placeholderScreensShowTheirTitles() {
        Class<?>[] screens = {DiaryActivity.class, GroupActivity.class, InformActivity.class, RecentlyPlayedActivity.class};
        String[] titles = {"日记", "小组", "通知", "播放记录"};
        for (int i = 0; i < screens.length; i++) {
            // asSubclass checks at runtime that each class really is an Activity before it is
            // built.
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
            assertEquals(titles[i], text(screen.getWindow().getDecorView(), R.id.title_name));
        }
    }

    /** The settings overlay of a main screen opened on 我的. */
    private static View settings(TabhostFragmentActivity tabs) {
        // The overlay container belongs to the activity, not to the 我的 fragment, so it is looked
        // up on tabs.
        Backend.tap(tab(tabs, "我的").findViewById(R.id.setting));
        return tabs.findViewById(R.id.fragment_view);
    }

    @Test
    public void settingsOpenFromMineAndCloseByArrowOrBack() {
        Backend.signIn();
        TabhostFragmentActivity tabs = Robolectric.buildActivity(TabhostFragmentActivity.class).setup().get();
        View overlay = settings(tabs);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals("设 置", text(overlay, R.id.title_name));
        assertEquals("返回", text(overlay, R.id.returns_arrow));
        // The arrow hides the overlay by setting it to GONE.
        Backend.tap(overlay.findViewById(R.id.returns_arrow));
        assertEquals(View.GONE, overlay.getVisibility());
        settings(tabs);
        // Back with the overlay open hides the overlay and leaves the activity running.
        tabs.onBackPressed();
        assertEquals(View.GONE, overlay.getVisibility());
        assertFalse(tabs.isFinishing());
    }

    @Test
    public void settingsStillOpenAndCloseAfterTheSystemRecreatesTheTabs() {
        Backend.signIn();
        // recreate() takes the activity through a restart that restores its fragments from saved
        // state before the overlay is opened.
        TabhostFragmentActivity tabs = Robolectric.buildActivity(TabhostFragmentActivity.class).setup().recreate().get();
        View overlay = settings(tabs);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // the restored settings page is reused, not joined by a second one
        assertEquals(1, ((android.view.ViewGroup) overlay).getChildCount());
        Backend.tap(overlay.findViewById(R.id.returns_arrow));
        assertEquals(View.GONE, overlay.getVisibility());
    }

    private static int color(Activity screen, int attr) {
        TypedValue value = new TypedValue();
        // resolveRefs is true, so value.data holds the resolved colour rather than a resource
        // reference.
        screen.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }

    @Test
    public void nightModeSwitchesTheThemeBothWays() {
        Backend.signIn();
        TabhostFragmentActivity tabs = Robolectric.buildActivity(TabhostFragmentActivity.class).setup().get();
        int night = tabs.getResources().getColor(R.color.nightWindowBackground);
        int day = tabs.getResources().getColor(R.color.dayWindowBackground);
        // The day background applies when NightMode is unset.
        assertEquals(day, color(tabs, R.attr.cwWindowBackground));
        View overlay = settings(tabs);
        Backend.tap(overlay.findViewById(R.id.night_mode));
        // Reading with a default of 0 proves the 1 was actually written.
        assertEquals(1, ChuWoApplication.cw_setting_config.getInt("NightMode", 0));
        // The running tab activity switches to the night colour at once.
        assertEquals(night, color(tabs, R.attr.cwWindowBackground));
        // A screen built afterwards also resolves the night colour, so the setting reaches new
        // activities.
        Activity later = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        assertEquals(night, color(later, R.attr.cwWindowBackground));
        Backend.tap(overlay.findViewById(R.id.night_mode));
        // Reading with a default of 1 proves 0 was written, not that the key was removed.
        assertEquals(0, ChuWoApplication.cw_setting_config.getInt("NightMode", 1));
        assertEquals(day, color(tabs, R.attr.cwWindowBackground));
    }

    @Test
    public void aboutUsAndCustomerServiceOpenTheWebView() {
        Backend.signIn();
        TabhostFragmentActivity tabs = Robolectric.buildActivity(TabhostFragmentActivity.class).setup().get();
        View overlay = settings(tabs);
        Backend.tap(overlay.findViewById(R.id.about_us));
        Intent about = Backend.lastStarted();
        assertEquals(WebViewActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("关于我们", about.getStringExtra("TitleName"));
        Backend.tap(overlay.findViewById(R.id.call_service));
        Intent service = Backend.lastStarted();
        assertEquals("联系客服", service.getStringExtra("TitleName"));
        // Customer service opens the web view with Joint false, on a URL ending in the contact-us
        // path.
        assertFalse(service.getBooleanExtra("Joint", true));
        assertTrue(service.getStringExtra("WebUrl").endsWith("/mobile/contactUs"));
    }

    private static ChangePwdActivity changePassword(String old, String password, String again) {
        // Builds a new screen on each call, fills the old password and the two new ones, and taps
        // confirm. The screen is returned so the caller can check whether it finishes.
        ChangePwdActivity screen = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.old_passwrod)).setText(old);
        ((EditText) screen.findViewById(R.id.passwrod)).setText(password);
        ((EditText) screen.findViewById(R.id.passwrod_again)).setText(again);
        Backend.tap(screen.findViewById(R.id.confirm));
        return screen;
    }

    @Test
    public void changedPasswordSignsIn() {
        String phone = Backend.register("old123");
        Backend.signIn(phone, "old123");
        ChangePwdActivity screen = changePassword("old123", "new456", "new456");
        Backend.await("the password changed", screen::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Signs in again with the new password for the same phone.
        Backend.signIn(phone, "new456");
    }

    @Test
    public void passwordChangeChecksItsInputsAndTheOldPassword() {
        Backend.signIn();
        changePassword("123456", "", "");
        // An empty new password is refused with a toast, which is read straight away without
        // waiting.
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        changePassword("123456", "abc", "abd");
        // Two new entries that differ are refused the same way.
        assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
        ChangePwdActivity wrong = changePassword("000000", "abc", "abc");
        // A wrong old password is refused only after a request, so the toast is polled. The screen
        // stays open.
        Backend.await("the refusal", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wrong.isFinishing());
    }

    @Test
    public void logOutClearsTheSessionAndOpensSignIn() {
        Backend.signIn();
        TabhostFragmentActivity tabs = Robolectric.buildActivity(TabhostFragmentActivity.class).setup().get();
        Backend.tap(settings(tabs).findViewById(R.id.exit));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出登录吗?", text(confirm.getWindow().getDecorView(), R.id.dialog_message));
        // Discards earlier launches, so the next call returns the one made by confirming.
        Backend.lastStarted();
        confirm.findViewById(R.id.dialog_yes).performClick();
        // Both the token and SelfInfo are emptied by the log-out.
        assertEquals("", ChuWoApplication.cw_setting_config.getString("Token", ""));
        assertEquals("", ChuWoApplication.cw_setting_config.getString("SelfInfo", ""));
        assertEquals(SignInActivity.class.getName(), Backend.lastStarted().getComponent().getClassName());
        // The tab activity finishes after starting the sign-in screen.
        assertTrue(tabs.isFinishing());
    }
}
