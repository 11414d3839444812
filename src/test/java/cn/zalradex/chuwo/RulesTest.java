/*
 * Exercises OneHttpClient and the account screens under Robolectric, with Backend.server called
 * before each test. OneHttpClient replies reach a Handler that records them in replies as "what
 * Json" strings. send clears this list and reply waits for its first entry. Toasts are read
 * through ShadowToast. Other tests tap buttons on the sign-in, sign-up and password-reset screens
 * with missing or mismatched input and compare the toasts. FriendlyTime is fed timestamps at set
 * distances from now, and R.id values are compared with fixed numbers.
 */
package cn.zalradex.chuwo;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.widget.TextView;

import cn.zalradex.chuwo.Commonality.ChuWoApplication;
import cn.zalradex.chuwo.Commonality.ForgePwd1Activity;
import cn.zalradex.chuwo.Commonality.ForgePwd2Activity;
import cn.zalradex.chuwo.Commonality.SignInActivity;
import cn.zalradex.chuwo.Commonality.SignUpActivity;
import cn.zalradex.chuwo.Commonality.SignWXInActivity;
import cn.zalradex.chuwo.Commonality.TabhostFragmentActivity;
import cn.zalradex.chuwo.Commonality.http.OneHttpClient;
import cn.zalradex.chuwo.Commonality.util.FriendlyTime;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the account screens rest on: OneHttpClient's replies and session, input checks, times, pinned ids. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * Holds one string per reply: the message's what, a space, then the bundle's Json string; a
     * missing Json key is written as "null", giving "0 null".
     */
    private final List<String> replies = new ArrayList<>();
    /**
     * Returning true marks each message as handled.
     */
    private final Handler handler = new Handler(msg -> {
        replies.add(msg.what + " " + msg.getData().getString("Json"));
        return true;
    });
    private Activity activity;

    @Before
    public void setUp() {
        Backend.server();
        // A plain Activity acts as OneHttpClient's context, and its shadow records which
        // activities the client starts.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void settle() {
        Backend.settle();
    }

    @Test
    public void oneHttpClientTurnsEachKindOfReplyIntoWhatAndAToast() {
        Backend.signIn();
        HashMap<String, String> login = new HashMap<>();
        login.put("phone", "13800000000");
        login.put("password", "123456");
        send(OneHttpClient.POST, "/api/login").request(login);
        // what 1 marks a successful exchange; reply() is called twice but returns the same first
        // entry both times.
        assertTrue(reply().startsWith("1 ") && reply().contains("\"token\""));

        login.put("password", "wrong");
        send(OneHttpClient.POST, "/api/login").request(login);
        // A refusal still arrives as JSON, with status 0, but what is 0 and the client shows the
        // server's message as a toast.
        assertTrue(reply().startsWith("0 ") && reply().contains("\"status\":0"));
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());

        send(OneHttpClient.GET, "/vod/media").request(); // HTTP 403: a failed exchange
        // A failed exchange gives what 0 and no Json string at all.
        assertEquals("0 null", reply());
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());

        send(OneHttpClient.POST, "/img/reply.png").request("{}"); // JSON-body path, a reply that is not JSON
        // The body is not JSON, so what is 0 and the toast reports a data error.
        assertTrue(reply().startsWith("0 "));
        assertEquals("数据错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEndedRefreshWindowOrARefusedRefreshOpensSignIn() {
        Backend.signIn();
        shadowOf(activity).clearNextStartedActivities(); // the tabs that the sign-in opened
        // A Refresh_TTL of 1 lies far in the past when read as epoch seconds, the unit used for
        // Refresh_TTL later in this test, so the refresh window has ended.
        ChuWoApplication.cw_setting_config.edit().putLong("Refresh_TTL", 1).commit();
        send(OneHttpClient.GET, "/api/menuTag").request();
        assertEquals(SignInActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Building the tabs screen sends its own request, and that request opens sign-in from the
        // tabs screen too.
        TabhostFragmentActivity tabs = Robolectric.buildActivity(TabhostFragmentActivity.class).setup().get(); // a fragment's request
        assertEquals(SignInActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());

        // The token's TTL has passed but the refresh window runs an hour ahead, so the client must
        // try a refresh; refusing the stale token must lead to sign-in.
        ChuWoApplication.cw_setting_config.edit().putString("Token", "stale").putLong("TTL", 1)
                .putLong("Refresh_TTL", System.currentTimeMillis() / 1000 + 3600).commit();
        send(OneHttpClient.GET, "/api/menuTag").request();
        // A one-element array lets the lambda store the intent it finds.
        Intent[] next = new Intent[1];
        Backend.await("sign-in to open", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(SignInActivity.class.getName(), next[0].getComponent().getClassName());
        // On this path no reply reaches the handler.
        assertTrue(replies.isEmpty());
    }

    @Test
    public void signInScreensCheckTheirInputs() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // The checks run in order: phone first, then password; each click returns the toast from
        // the first check that fails.
        assertEquals("请输入手机号", click(signIn, R.id.sign_in));
        type(signIn, R.id.phone, "13800000000");
        assertEquals("请输入密码", click(signIn, R.id.sign_in));

        SignWXInActivity bind = Robolectric.buildActivity(SignWXInActivity.class).setup().get();
        assertEquals("请输入手机号", click(bind, R.id.sign_in));
        type(bind, R.id.phone, "13800000000");
        assertEquals("请输入密码", click(bind, R.id.sign_in));
        type(bind, R.id.password, "123456");
        // With both fields filled the bind screen still stops, since it was built here with no
        // intent from an earlier step.
        assertEquals("参数缺失 请返回上一步", click(bind, R.id.sign_in));
    }

    @Test
    public void signUpChecksItsInputs() {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        assertEquals("手机号不能为空", click(signUp, R.id.sign_up));
        type(signUp, R.id.phone, "13712345678");
        assertEquals("密码不能为空", click(signUp, R.id.sign_up));
        type(signUp, R.id.passwrod, "pw");
        assertEquals("验证码不能为空", click(signUp, R.id.sign_up));
        // Clearing the phone and tapping verify_code must give the empty-phone toast and leave the
        // button's text as is.
        type(signUp, R.id.phone, "");
        assertEquals("手机号不能为空", click(signUp, R.id.verify_code));
        assertEquals("获取验证码", ((TextView) signUp.findViewById(R.id.verify_code)).getText().toString());
        assertFalse(signUp.isFinishing());
    }

    @Test
    public void passwordResetChecksItsInputs() {
        ForgePwd1Activity step1 = Robolectric.buildActivity(ForgePwd1Activity.class).setup().get();
        assertEquals("手机号不能为空", click(step1, R.id.next));
        type(step1, R.id.phone, "13800000000");
        assertEquals("验证码不能为空", click(step1, R.id.next));
        type(step1, R.id.phone, "");
        assertEquals("手机号不能为空", click(step1, R.id.verify_code));
        // Failed checks start no next step.
        assertNull(shadowOf(step1).getNextStartedActivity());

        ForgePwd2Activity step2 = Robolectric.buildActivity(ForgePwd2Activity.class).setup().get();
        assertEquals("密码不能为空", click(step2, R.id.confirm));
        type(step2, R.id.passwrod, "a1");
        type(step2, R.id.passwrod_again, "a2");
        assertEquals("密码不一致", click(step2, R.id.confirm));
        // A password mismatch keeps the screen open.
        assertFalse(step2.isFinishing());
    }

    @Test
    public void friendlyTimeNamesEachSpan() throws Exception {
        // Most offsets add 10 seconds so the time falls inside a span: 15 days read as 2 weeks, 61
        // days as 2 months and 740 days as 2 years.
        assertEquals("刚刚", ago(10));
        assertEquals("5分钟前", ago(5 * 60 + 10));
        assertEquals("3小时前", ago(3 * 3600 + 10));
        assertEquals("2天前", ago(2 * 86400 + 10));
        assertEquals("2周前", ago(15 * 86400));
        assertEquals("2个月前", ago(61 * 86400));
        assertEquals("2年前", ago(740 * 86400));
        // The millis are cut to whole seconds because format drops fractions; a time in the future
        // comes back as Date.toLocaleString.
        Date future = new Date(System.currentTimeMillis() / 1000 * 1000 + 3600 * 1000);
        assertEquals(future.toLocaleString(), FriendlyTime.getFriendlytime(format(future)));
    }

    @Test
    public void pinnedIdsMatchTheNumbersInTheEventLists() {
        int[][] pins = {
                // MineFragment
                {R.id.achievement, 2131230735}, {R.id.application_cache, 2131230791}, {R.id.collect, 2131230842},
                {R.id.day_commemoration, 2131230872}, {R.id.diary, 2131230881}, {R.id.edit_user, 2131230896},
                {R.id.follow_up, 2131230916}, {R.id.group, 2131230925}, {R.id.inform, 2131230953},
                {R.id.order_form, 2131231041}, {R.id.recently_played, 2131231105}, {R.id.setting, 2131231144},
                // SettingFragment
                {R.id.about_us, 2131230730}, {R.id.call_service, 2131230818}, {R.id.change_password, 2131230830},
                {R.id.exit, 2131230902}, {R.id.night_mode, 2131231027}, {R.id.returns_arrow, 2131231113},
                // TimeFragment, EditUserActivity
                {R.id.add_news, 2131230767}, {R.id.nick_name_rl, 2131231026}};
        for (int[] pin : pins) {
            // The failure message carries the expected number.
            assertEquals("pinned id " + pin[1], pin[1], pin[0]);
        }
    }

    // ------------------------------------------------------------------ helpers

    private OneHttpClient send(int connector, String method) {
        // Clearing first means reply() sees only this request's answer.
        replies.clear();
        return new OneHttpClient(activity).setHandler(handler).setConnector(connector).setMethod(method);
    }

    private String reply() {
        // Waits until a reply arrives, then returns only the first one.
        Backend.await("a reply", () -> !replies.isEmpty());
        return replies.get(0);
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Taps the view and returns the toast it shows. */
    private static String click(Activity screen, int id) {
        // The reset stops an earlier toast from being returned when the tap shows none; in that
        // case the result is null.
        ShadowToast.reset();
        Backend.tap(screen.findViewById(id));
        return ShadowToast.getTextOfLatestToast();
    }

    private static String format(Date date) {
        // Every FriendlyTime call in this class gets its time in this pattern.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    private static String ago(long seconds) throws Exception {
        // Turns seconds into millis before subtracting from now, so ago(10) is ten seconds in the
        // past.
        return FriendlyTime.getFriendlytime(format(new Date(System.currentTimeMillis() - seconds * 1000)));
    }
}
