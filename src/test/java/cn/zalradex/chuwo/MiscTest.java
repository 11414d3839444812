/*
 * Drives three screens under Robolectric and checks their text and lifecycle. The WeChat pay
 * result screen is fed a PayResp for each outcome code. The chat demo signs in, sends a message,
 * shows delivered ones and is rebuilt after being destroyed. The sign-up screen's title bar back
 * control is tapped. The tests share the cw_setting_config preferences and the Backend helper, and
 * settle runs after every test.
 */
package cn.zalradex.chuwo;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.zalradex.chuwo.Commonality.ChuWoApplication;
import cn.zalradex.chuwo.Commonality.SignUpActivity;
import cn.zalradex.chuwo.Commonality.TIMDemoActivity;
import cn.zalradex.chuwo.wxapi.WXPayEntryActivity;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The WeChat payment result, the chat demo and the title bar's back control. */
@RunWith(RobolectricTestRunner.class)
public class MiscTest {

    /**
     * Reads a TextView's text under any root; the cast fails with ClassCastException if the id
     * names a view that is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @After
    public void settle() {
        // JUnit runs @After methods even when a test fails, so Backend.settle follows every test
        // here.
        Backend.settle();
    }

    @Test
    public void paymentResultShowsSuccessCancelOrFailure() {
        // The values are committed before the activity is built so the screen can read them during
        // setup; commit writes synchronously, unlike apply.
        ChuWoApplication.cw_setting_config.edit().putString("pay_money_wx", "99.00")
                .putString("pay_order_number", "CW1").putString("pay_shop_name", "初窝").commit();
        ActivityController<WXPayEntryActivity> controller = Robolectric.buildActivity(WXPayEntryActivity.class).setup();
        WXPayEntryActivity pay = controller.get();
        View screen = pay.getWindow().getDecorView();
        assertEquals("支付结果", text(screen, R.id.title_name));
        // Three parallel arrays read by the same index: code i must give result text i and detail
        // visibility i. For example, ERR_USER_CANCEL at index 1 gives 已取消支付 with pay_success_ll
        // GONE.
        int[] codes = {BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_COMM};
        String[] results = {"提交成功", "已取消支付", "提交失败"};
        int[] details = {View.VISIBLE, View.GONE, View.GONE};
        for (int i = 0; i < codes.length; i++) {
            PayResp resp = new PayResp();
            resp.errCode = codes[i];
            // onResp is called on the same activity each round, so a later failure or cancel must
            // hide the details that the earlier success showed.
            pay.onResp(resp);
            assertEquals(results[i], text(screen, R.id.pay_success_payback));
            assertEquals(details[i], pay.findViewById(R.id.pay_success_ll).getVisibility());
        }
        // Checked after the last round, a failure, these fields still show the values stored in
        // the preferences.
        assertEquals("99.00", text(screen, R.id.pay_success_amount));
        assertEquals("CW1", text(screen, R.id.pay_success_num));
        assertEquals("微信支付", text(screen, R.id.pay_success_way));
        Backend.tap(pay.findViewById(R.id.pay_success_return));
        assertTrue(pay.isFinishing());
        controller.destroy();
        // The default is null, so reading "" means that after destroy the key exists and holds an
        // empty string.
        assertEquals("", ChuWoApplication.cw_setting_config.getString("pay_money_wx", null));
    }

    /**
     * Builds a message with a single text element; the chat log shows it as sender, full-width
     * colon, then the text.
     */
    private static TIMMessage message(String words) {
        TIMMessage message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(words);
        message.addElement(elem);
        return message;
    }

    @Test
    public void chatDemoLogsInSendsShowsIncomingAndAClosedChatHearsNoMore() {
        // Signing in comes first; the await below waits until the IM user id chuwo_1 is stored in
        // the preferences.
        Backend.signIn();
        ActivityController<TIMDemoActivity> controller = Robolectric.buildActivity(TIMDemoActivity.class).setup();
        TIMDemoActivity chat = controller.get();
        Backend.await("the IM credentials", () -> ChuWoApplication.cw_setting_config.getString("TIMUserID", "").equals("chuwo_1"));
        TextView log = chat.findViewById(R.id.text);

        // sending works before any message has come in
        EditText edit = chat.findViewById(R.id.edit);
        edit.setText("收到");
        // The sent text must show in the log under the user's own id, with a success toast and an
        // emptied input field.
        chat.findViewById(R.id.button).performClick();
        Backend.await("the sent message", () -> log.getText().toString().contains("chuwo_1：收到"));
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", edit.getText().toString());

        // Pushes a message from that sender through the IM manager, as an incoming message.
        TIMManager.getInstance().deliver("13000000000", message("你好"));
        Backend.await("the incoming message", () -> log.getText().toString().contains("13000000000：你好"));

        // a closed chat no longer takes messages: only the open one shows them
        controller.destroy();
        // A second chat is opened while the destroyed one's log is still held in log. The
        // assertFalse below then shows that only the open chat received 再见.
        TextView again = Robolectric.buildActivity(TIMDemoActivity.class).setup().get().findViewById(R.id.text);
        TIMManager.getInstance().deliver("13000000000", message("再见"));
        Backend.await("the message in the open chat", () -> again.getText().toString().contains("13000000000：再见"));
        assertFalse(log.getText().toString().contains("再见"));
    }

    // The title bar's back control (BaseAppCompatActivity): it reads 返回 and closes the screen.
    @Test
    public void backControlReadsBackAndClosesTheScreen() {
        // SignUpActivity only hosts the shared title bar here.
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        assertEquals("返回", text(signUp.getWindow().getDecorView(), R.id.returns_arrow));
        Backend.tap(signUp.findViewById(R.id.returns_arrow));
        assertTrue(signUp.isFinishing());
    }
}
