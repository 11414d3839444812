/*
 * Lets the user change the password: the confirm button checks the two new entries, posts the old
 * and new passwords to the server, and closes the screen when the reply reports success.
 */
package cn.zalradex.chuwo.Mine.Activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.zalradex.chuwo.Commonality.Base.BaseAppCompatActivity;
import cn.zalradex.chuwo.Commonality.http.OneHttpClient;
import cn.zalradex.chuwo.R;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_change_pwd)
public class ChangePwdActivity extends BaseAppCompatActivity {

    @ViewInject(R.id.old_passwrod)
    EditText oldPasswrod;
    @ViewInject(R.id.passwrod)
    EditText passwrod;
    @ViewInject(R.id.passwrod_again)
    EditText passwrodAgain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView titleName = (TextView) findViewById(R.id.title_name);
        titleName.setText("修改密码");
    }

    /**
     * Bound to the confirm button through the Event annotation. An empty new password stops with a
     * toast before any comparison, and only two matching entries lead to resetPassword. The old
     * password field is not checked here, so an empty one is sent as is.
     */
    @Event(type = View.OnClickListener.class,
            value = {R.id.confirm})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                if (passwrod.getText().toString().equals("")) {
                    showToast.makeText(this, "密码不能为空");
                    break;
                }
                if (passwrod.getText().toString().equals(passwrodAgain.getText().toString())) {
                    resetPassword();
                } else {
                    showToast.makeText(this, "密码不一致");
                }
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                String Method = msg.getData().getString("Method");
                switch (Method) {
                    case "/api/info/changeCode":
                        switch (msg.what) {
                            case 1:
                                showToast.makeText(ChangePwdActivity.this, "修改成功");
                                ChangePwdActivity.this.finish();
                                break;
                        }
                        break;
                }
            } catch (Exception e) {
                Log.e("Handler", e.toString());
            }
        }
    };

    /**
     * Sends the old password as oldCode and the new one as newCode in a POST body; the reply comes
     * back through handler.
     */
    private void resetPassword() {
        HashMap<String, String> mData = new HashMap<>();
        mData.put("oldCode", oldPasswrod.getText().toString());
        mData.put("newCode", passwrod.getText().toString());
        oneHttpClient.setHandler(handler).setConnector(OneHttpClient.POST).setMethod("/api/info/changeCode").request(mData);
    }
}
