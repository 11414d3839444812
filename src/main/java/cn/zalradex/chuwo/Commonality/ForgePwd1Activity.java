/*
 * First step of password recovery: the user enters a phone number, asks for an SMS verification
 * code and types it in. Tapping the code button posts the phone to "/api/code" through
 * oneHttpClient. A success reply (what 1) starts a two-minute countdown that shows the remaining
 * seconds on the button. The button only sends while its text equals "获取验证码", so the countdown
 * blocks repeat requests until onFinish restores that text. "Next" passes the phone and code to
 * ForgePwd2Activity without contacting the server, and that screen submits them with the new
 * password.
 */
package cn.zalradex.chuwo.Commonality;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.zalradex.chuwo.Commonality.Base.BaseAppCompatActivity;
import cn.zalradex.chuwo.Commonality.http.OneHttpClient;
import cn.zalradex.chuwo.R;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

//忘记密码阶段1
@ContentView(R.layout.activity_forge_pwd1)
public class ForgePwd1Activity extends BaseAppCompatActivity {

    @ViewInject(R.id.phone)
    EditText phone;
    @ViewInject(R.id.verification_code)
    EditText verificationCode;
    @ViewInject(R.id.verify_code)
    TextView verifyCode;

    /**
     * 2 * 60 * 1000 = 120000 ms in total with a 1000 ms tick, so the label counts down from about
     * 120 seconds.
     */
    private TimeCount timeCount = new TimeCount(2 * 60 * 1000, 1000);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick calls from writing to the views of a destroyed activity.
        timeCount.cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title_name)).setText("忘记密码");
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                // Only "/api/code" replies are acted on. A message without "Method" throws here
                // and is only logged.
                switch (msg.getData().getString("Method")) {
                    case "/api/code":
                        switch (msg.what) {
                            case 1:
                                Toast.makeText(ForgePwd1Activity.this, "验证码发送成功", Toast.LENGTH_SHORT).show();
                                if (timeCount != null) {
                                    timeCount.start();
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                Log.e("Handler", e.toString());
                switch (msg.what) {
                    default:
                        break;
                }
            }
        }
    };

    @Event(type = View.OnClickListener.class,
            value = {R.id.verify_code, R.id.next})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.verify_code:
                // The label text doubles as the countdown state: while it reads "已发送(n)", a tap
                // does nothing.
                if (verifyCode.getText().toString().equals("获取验证码")) {
                    if (phone.getText().toString().equals("")) {
                        Toast.makeText(ForgePwd1Activity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        verifyCode();
                    }
                }
                break;
            case R.id.next:
                if (phone.getText().toString().equals("")) {
                    Toast.makeText(ForgePwd1Activity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                } else if (verificationCode.getText().toString().equals("")) {
                    Toast.makeText(ForgePwd1Activity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    intent = new Intent(this, ForgePwd2Activity.class);
                    intent.putExtra("phone", phone.getText().toString());
                    intent.putExtra("code", verificationCode.getText().toString());
                    startActivity(intent);
                    // Finishing removes this screen, so pressing back from step two does not
                    // return here.
                    finish();
                }
                break;
        }
    }

    private void verifyCode() {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone.getText().toString());
        oneHttpClient.setHandler(handler).setConnector(OneHttpClient.POST).setMethod("/api/code").request(params);
    }


    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            verifyCode.setText("获取验证码");
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, e.g. 119500 ms left shows "已发送(119)".
            verifyCode.setText("已发送(" + (int) (millisUntilFinished / 1000) + ")");
        }
    }
}
