/*
 * Drives the account screens under Robolectric against a local test server reached through
 * Backend, one scenario per test. Each test builds its screen, fills fields with type, taps
 * through Backend.tap, then waits with Backend.await or started until the server's reply has run
 * on the main looper. setUp starts the shared server and wipes the app's settings so no session
 * carries over, and settle drains requests still in flight before the next test begins.
 */
package cn.zalradex.chuwo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import cn.zalradex.chuwo.Commonality.ChuWoApplication;
import cn.zalradex.chuwo.Commonality.ForgePwd1Activity;
import cn.zalradex.chuwo.Commonality.ForgePwd2Activity;
import cn.zalradex.chuwo.Commonality.SignInActivity;
import cn.zalradex.chuwo.Commonality.SignUpActivity;
import cn.zalradex.chuwo.Commonality.SignWXInActivity;
import cn.zalradex.chuwo.Commonality.TabhostFragmentActivity;
import cn.zalradex.chuwo.Commonality.entity.WeChatUser;
import cn.zalradex.chuwo.Commonality.http.OneHttpClient;
import cn.zalradex.chuwo.wxapi.WXEntryActivity;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account screens: sign in, exit, WeChat, SMS code, sign-up, binding, reset, session, a refused sign-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * One generator for phone numbers and WeChat codes, so each test gets values the shared server
     * has most likely not seen before.
     */
    private static final Random RANDOM = new Random();

    @Before
    public void setUp() {
        // Starts the server on first use only; later calls return the same instance, so data
        // written by earlier tests stays on it.
        Backend.server();
        // Clears the stored session before each test; commit writes synchronously, so the screen
        // built next reads an empty store.
        ChuWoApplication.cw_setting_config.edit().clear().commit();
    }

    @After
    public void settle() {
        // Waits until no app request is running and runs its replies now, so a late reply cannot
        // touch this test's screens during the next test.
        Backend.settle();
    }

    @Test
    public void signInOpensTheMainTabsAndStoresTheSession() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        type(signIn, R.id.phone, "13800000000");
        type(signIn, R.id.password, "123456");
        // Backend.tap sleeps 310 ms before clicking, because the click binding drops a second
        // click that comes within 300 ms.
        Backend.tap(signIn.findViewById(R.id.sign_in));
        // started keeps idling the main looper for up to ten seconds, until the sign-in reply has
        // opened the next screen.
        assertEquals(TabhostFragmentActivity.class.getName(), started(signIn).getComponent().getClassName());
        assertTrue(signIn.isFinishing());
        assertFalse(pref("Token").isEmpty());
        assertTrue(pref("SelfInfo").contains("小窝"));
        // Refresh_TTL is kept in seconds, hence the factor 1000 before comparing with the clock in
        // milliseconds; a stored 0 or a past time fails.
        assertTrue(ChuWoApplication.cw_setting_config.getLong("Refresh_TTL", 0) * 1000 > System.currentTimeMillis());
    }

    @Test
    public void backOnTheSignInScreenAsksBeforeExiting() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // Back shows a confirm dialog instead of finishing; its title, message and cancel label
        // are checked below.
        signIn.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("提示", text(dialog.findViewById(R.id.dialog_title)));
        assertEquals("确定要退出该系统吗?", text(dialog.findViewById(R.id.dialog_message)));
        assertEquals("取消", text(dialog.findViewById(R.id.dialog_no)));
        dialog.findViewById(R.id.dialog_no).performClick();
        // Cancelling only closes the dialog, and the screen keeps running.
        assertFalse(dialog.isShowing());
        assertFalse(signIn.isFinishing());
    }

    @Test
    public void weChatSignInWithoutWeChatInstalledSaysSo() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // The test device has no WeChat app installed, so the button only shows a toast.
        Backend.tap(signIn.findViewById(R.id.weixin_login));
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void smsCodeIsSentAndTheLabelCountsDownThenUnlocks() throws Exception {
        String phone = newPhone();
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        TextView label = signUp.findViewById(R.id.verify_code);
        String code = requestCode(signUp, phone);
        // The label changes only after the server answers, so this waits instead of checking at
        // once.
        Backend.await("countdown label", () -> text(label).startsWith("已发送("));
        assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast());
        Backend.tap(label); // locked while counting: no new code is issued
        // Gives any code request from the tap above time to reach the server; lastCode must still
        // be the first code.
        Thread.sleep(300);
        assertEquals(code, Backend.server().lastCode(phone));
        // Advances the main looper's clock by 121 seconds without real waiting; once the countdown
        // has run out, the label reads its first text again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertEquals("获取验证码", text(label));
    }

    @Test
    public void signUpRegistersAnAccountThatCanSignIn() {
        String phone = newPhone();
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        // Without a WeChatUser extra the screen is titled as plain sign-up; compare the binding
        // case below.
        assertEquals("注 册", text(signUp.findViewById(R.id.title_name)));
        register(signUp, phone, "pw5");
        Backend.await("registered", signUp::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // Proves the account exists: signIn fails the test unless a token is stored within ten
        // seconds.
        Backend.signIn(phone, "pw5");
    }

    @Test
    public void signUpWithAWeChatProfileBindsItToTheNewAccount() {
        // A fresh random code gives a WeChat profile that no account is bound to yet.
        String code = "new" + RANDOM.nextInt(1000000);
        Intent intent = new Intent().putExtra("WeChatUser", weChatUser(code));
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, intent).setup().get();
        // With a WeChatUser extra, the same screen switches its title and button to binding.
        assertEquals("注册绑定", text(signUp.findViewById(R.id.title_name)));
        assertEquals("绑 定", text(signUp.findViewById(R.id.tv_sign_up)));
        register(signUp, newPhone(), "pw6");
        Backend.await("bound", signUp::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // A WeChat sign-in with the same code now goes straight to the tabs, which shows the
        // binding was kept.
        assertEquals(TabhostFragmentActivity.class.getName(), started(weChatReturns(code)).getComponent().getClassName());
    }

    @Test
    public void weChatLoginOpensTheTabsWhenBoundElseAsksOldOrNewUser() {
        // The server treats the code bound as an already bound profile, as the tabs opening and
        // the name in SelfInfo show.
        WXEntryActivity bound = weChatReturns("bound");
        assertEquals(TabhostFragmentActivity.class.getName(), started(bound).getComponent().getClassName());
        assertTrue(pref("SelfInfo").contains("阿木"));

        String code = "new" + RANDOM.nextInt(1000000);
        WXEntryActivity unbound = weChatReturns(code);
        // An unbound profile leads to a dialog asking whether the user is old or new; it appears
        // only after the server replies.
        Backend.await("old/new user dialog", () -> ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("老用户？新用户?", text(dialog.findViewById(R.id.dialog_message)));
        dialog.findViewById(R.id.dialog_no).performClick(); // 老用户
        Intent next = started(unbound);
        assertEquals(SignWXInActivity.class.getName(), next.getComponent().getClassName());
        // The profile travels on as a parcelable extra; its openid is openid- plus the code, e.g.
        // openid-new42 for the code new42.
        assertEquals("openid-" + code, ((WeChatUser) next.getParcelableExtra("WeChatUser")).getOpenid());
    }

    @Test
    public void bindingWeChatToAPhoneAccountSignsInAndKeepsTheUser() {
        String code = "old" + RANDOM.nextInt(1000000);
        Intent intent = new Intent().putExtra("WeChatUser", weChatUser(code));
        SignWXInActivity bind = Robolectric.buildActivity(SignWXInActivity.class, intent).setup().get();
        assertEquals("绑 定", text(bind.findViewById(R.id.title_name)));
        // Signs in with an existing phone account; this tap both signs in and binds the profile.
        type(bind, R.id.phone, "13700000002");
        type(bind, R.id.password, "111111");
        Backend.tap(bind.findViewById(R.id.sign_in));
        assertEquals(TabhostFragmentActivity.class.getName(), started(bind).getComponent().getClassName());
        assertTrue(pref("SelfInfo").contains("果果妈"));
        assertFalse(pref("Token").isEmpty());
        // A later WeChat sign-in with the same code reaches the tabs directly, so the binding was
        // stored.
        assertEquals(TabhostFragmentActivity.class.getName(), started(weChatReturns(code)).getComponent().getClassName());
    }

    @Test
    public void passwordResetInTwoStepsChangesThePassword() {
        // Works on a freshly registered account, so changing its password leaves the seed user
        // that other tests sign in as untouched.
        String phone = Backend.register("old9");
        ForgePwd1Activity step1 = Robolectric.buildActivity(ForgePwd1Activity.class).setup().get();
        assertEquals("忘记密码", text(step1.findViewById(R.id.title_name)));
        // requestCode types the phone and waits for the code the server issued, which is then
        // typed as if read from the SMS.
        type(step1, R.id.verification_code, requestCode(step1, phone));
        Backend.tap(step1.findViewById(R.id.next));
        // Step one finishes; the intent it starts is what builds step two below.
        assertTrue(step1.isFinishing());
        ForgePwd2Activity step2 = Robolectric.buildActivity(ForgePwd2Activity.class, started(step1)).setup().get();
        type(step2, R.id.passwrod, "new9");
        type(step2, R.id.passwrod_again, "new9");
        Backend.tap(step2.findViewById(R.id.confirm));
        Backend.await("reset", step2::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Signing in with the new password passes only if the reset reached the server.
        Backend.signIn(phone, "new9");
    }

    @Test
    public void anExpiredAccessTokenIsRefreshedAndTheCallReplayed() {
        // The server is shared by all tests, so its token lifetime is saved and put back in
        // finally, even if signing in fails.
        long ttl = Backend.server().tokenTtl;
        Backend.server().tokenTtl = -10; // the access token is stale as soon as it is issued
        try {
            Backend.signIn();
        } finally {
            Backend.server().tokenTtl = ttl;
        }
        // Kept so the check below can show that the refresh stored a different token.
        String expired = pref("Token");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // -9 marks that no message has arrived yet; the array lets the lambda write it.
        int[] what = {-9};
        // Built on the test thread, which is the main looper's thread, so the idling in
        // Backend.await delivers its messages.
        Handler handler = new Handler(msg -> {
            what[0] = msg.what;
            return true;
        });
        // A GET sent with the expired token; the client has to refresh the token and replay the
        // call before it reports to the handler.
        new OneHttpClient(activity).setHandler(handler).setConnector(OneHttpClient.GET).setMethod("/api/menuTag").request();
        Backend.await("replayed call", () -> what[0] != -9);
        // The replayed call must reach the handler with what equal to 1.
        assertEquals(1, what[0]);
        assertNotEquals(expired, pref("Token"));
        // TTL, like Refresh_TTL, is in seconds and must lie in the future after the refresh.
        assertTrue(ChuWoApplication.cw_setting_config.getLong("TTL", 0) * 1000 > System.currentTimeMillis());
    }

    @Test
    public void aServerRefusalShowsItsMessageAndTheScreenStays() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        type(signIn, R.id.phone, "13800000000");
        type(signIn, R.id.password, "wrong");
        Backend.tap(signIn.findViewById(R.id.sign_in));
        // The toast carries the server's refusal message, so the reply has to arrive first.
        Backend.await("refusal toast", () -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // No screen was started, and the sign-in screen stays open.
        assertNull(shadowOf(signIn).getNextStartedActivity());
        assertFalse(signIn.isFinishing());
        // The empty default of pref shows that no token was stored after setUp cleared the
        // settings.
        assertEquals("", pref("Token"));
    }

    // ------------------------------------------------------------------ helpers

    private static String newPhone() {
        // Zero-pads to eight digits, so nextInt 4521 gives 13700004521; the result is always 11
        // digits starting with 137.
        return "137" + String.format("%08d", RANDOM.nextInt(100000000));
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Takes any object and casts it to TextView, so call sites need no cast on findViewById
     * results from dialogs.
     */
    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    private static String pref(String key) {
        // Returns an empty string for a missing key, which the tests read as nothing stored.
        return ChuWoApplication.cw_setting_config.getString(key, "");
    }

    /** Types the phone, taps the code button and returns the code the server issued. */
    private static String requestCode(Activity screen, String phone) {
        type(screen, R.id.phone, phone);
        Backend.tap(screen.findViewById(R.id.verify_code));
        // Polls the server, not the screen, so the code is known even before the UI reacts.
        Backend.await("SMS code", () -> Backend.server().lastCode(phone) != null);
        return Backend.server().lastCode(phone);
    }

    /** Fills the sign-up screen with a fresh code and taps its button. */
    private static void register(SignUpActivity signUp, String phone, String password) {
        type(signUp, R.id.verification_code, requestCode(signUp, phone));
        type(signUp, R.id.passwrod, password);
        Backend.tap(signUp.findViewById(R.id.sign_up));
    }

    /** The screen the activity opens next, waiting for the server's answer. */
    private static Intent started(Activity activity) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call to started yields a
        // later start; the assignment inside the lambda keeps the intent found.
        Backend.await("a screen to open", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** WeChat hands WXEntryActivity an authorised sign-in with this code. */
    private static WXEntryActivity weChatReturns(String code) {
        // setup runs the activity's lifecycle before onResp is handed the reply, as WeChat would
        // call back.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        // Only the code is set; the reply's other fields keep their defaults.
        resp.code = code;
        entry.onResp(resp);
        return entry;
    }

    /** The profile the stand-in WeChat gives for this code. */
    private static WeChatUser weChatUser(String code) {
        // Gson builds the profile from JSON field names; openid and unionid carry the code, and
        // the head image URL points at the local server's port.
        return new Gson().fromJson("{\"openid\":\"openid-" + code + "\",\"nickname\":\"微信用户" + code + "\",\"sex\":1,"
                + "\"unionid\":\"unionid-" + code + "\",\"language\":\"zh_CN\",\"city\":\"Shenzhen\",\"province\":\"Guangdong\","
                + "\"country\":\"CN\",\"headimgurl\":\"http://127.0.0.1:" + Backend.server().port() + "/img/wx.png\"}", WeChatUser.class);
    }
}
