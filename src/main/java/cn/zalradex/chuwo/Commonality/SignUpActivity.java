/*
 * Registers an account from phone, password and verification code or, when the intent carries a
 * WeChatUser extra, registers and binds that profile in the same request. The click handler checks
 * the fields, then calls verifyCode or signUp, and both post through the shared oneHttpClient with
 * this activity's handler. Replies come back to the handler, keyed by the "Method" string in the
 * message bundle and by msg.what. A confirmed code request starts a two-minute countdown on the
 * code button, and a confirmed registration shows a toast and closes the screen.
 */
package cn.zalradex.chuwo.Commonality;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.zalradex.chuwo.Commonality.Base.BaseAppCompatActivity;
import cn.zalradex.chuwo.Commonality.entity.WeChatUser;
import cn.zalradex.chuwo.Commonality.http.OneHttpClient;
import cn.zalradex.chuwo.R;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_sign_up)
public class SignUpActivity extends BaseAppCompatActivity {
    @ViewInject(R.id.tv_sign_up)
    TextView tvSignUp;
    @ViewInject(R.id.phone)
    EditText phone;
    @ViewInject(R.id.passwrod)
    EditText passwrod;
    @ViewInject(R.id.verification_code)
    EditText verificationCode;
    @ViewInject(R.id.title_name)
    TextView titleName;
    @ViewInject(R.id.verify_code)
    TextView verifyCode;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.getData().getString("Method")) {
                    case "/api/code":
                        switch (msg.what) {
                            case 1:
                                showToast.makeText(SignUpActivity.this, "验证码发送成功");
                                // The countdown starts only after the server confirms, so a failed
                                // code request leaves the button label unchanged and clickable.
                                if (timeCount != null) {
                                    timeCount.start();
                                }
                                break;
                        }
                        break;
                    case "/api/register":
                        switch (msg.what) {
                            case 1:
                                // The toast reads "bound successfully" in bind mode and
                                // "registered successfully" otherwise; the activity closes either
                                // way.
                                if (mWeChatUser != null) {
                                    showToast.makeText(SignUpActivity.this, "绑定成功");
                                } else {
                                    showToast.makeText(SignUpActivity.this, "注册成功");
                                }
                                finish();
                                break;
                        }
                        break;
                }
            } catch (Exception e) {
                Log.e("Handler", e.toString());
                switch (msg.what) {
                }
            }
        }
    };
    /**
     * Set once in onCreate from the intent; null means plain registration and decides both the
     * labels and the fields signUp sends.
     */
    WeChatUser mWeChatUser = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWeChatUser = getIntent().getParcelableExtra("WeChatUser");
        if (mWeChatUser != null) {
            titleName.setText("注册绑定");
            tvSignUp.setText("绑 定");
        } else {
            titleName.setText("注 册");
        }
    }

    /**
     * xUtils routes clicks on both ids to this private method.
     */
    @Event(value = {R.id.sign_up, R.id.verify_code}, type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.sign_up:
                // Fields are checked in order phone, password, code, and the first empty one shows
                // its toast and stops. Only an exactly empty string counts, so whitespace passes.
                if (phone.getText().toString().equals("")) {
                    showToast.makeText(SignUpActivity.this, "手机号不能为空");
                } else if (passwrod.getText().toString().equals("")) {
                    showToast.makeText(SignUpActivity.this, "密码不能为空");
                } else if (verificationCode.getText().toString().equals("")) {
                    showToast.makeText(SignUpActivity.this, "验证码不能为空");
                } else {
                    signUp();
                }
                break;
            case R.id.verify_code:
                // The button text doubles as state: a code request is allowed only while it reads
                // "获取验证码" ("get code"), which onFinish restores. During the countdown it reads
                // "已发送(n)", so taps are ignored.
                if (verifyCode.getText().toString().equals("获取验证码")) {
                    if (phone.getText().toString().equals("")) {
                        showToast.makeText(SignUpActivity.this, "手机号不能为空");
                    } else {
                        verifyCode();
                    }
                }
                break;
        }
    }

    /**
     * Sends only the phone number; the result returns to the handler under "/api/code".
     */
    private void verifyCode() {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone.getText().toString());
        oneHttpClient.setHandler(handler).setConnector(OneHttpClient.POST).setMethod("/api/code").request(params);
    }

    /**
     * Bind mode adds nine profile fields to the three that both modes send; sex is turned into a
     * string by concatenation.
     */
    private void signUp() {
        HashMap<String, String> params = new HashMap<>();
        if (mWeChatUser != null) {
            params.put("avatar", mWeChatUser.getHeadimgurl());
            params.put("city", mWeChatUser.getCity());
            params.put("country", mWeChatUser.getCountry());
            params.put("language", mWeChatUser.getLanguage());
            params.put("nickname", mWeChatUser.getNickname());
            params.put("province", mWeChatUser.getProvince());
            params.put("sex", mWeChatUser.getSex() + "");
            params.put("open_id", mWeChatUser.getOpenid());
            params.put("union_id", mWeChatUser.getUnionid());
            params.put("phone", phone.getText().toString());
            params.put("password", passwrod.getText().toString());
            params.put("code", verificationCode.getText().toString());
        } else {
            params.put("phone", phone.getText().toString());
            params.put("password", passwrod.getText().toString());
            params.put("code", verificationCode.getText().toString());
        }
        // The setters reconfigure the shared client, so each request sets its own handler,
        // connector and endpoint before calling request.
        oneHttpClient.setHandler(handler).setConnector(OneHttpClient.POST).setMethod("/api/register").request(params);
    }

    /**
     * Drives the code button label: onTick fires about once per interval, and onFinish restores
     * the idle text that re-enables requests.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            verifyCode.setText("获取验证码");
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Integer division truncates: with 119,500 ms left, 119500 / 1000 = 119 and the label
            // reads "已发送(119)".
            verifyCode.setText("已发送(" + (int) (millisUntilFinished / 1000) + ")");
        }
    }

    /**
     * 120000 ms total with 1000 ms ticks gives a two-minute countdown; the handler restarts this
     * same instance for each confirmed code.
     */
    private TimeCount timeCount = new TimeCount(120000, 1000);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks that would otherwise keep writing to the button after the
        // activity is destroyed.
        timeCount.cancel();
    }
}
