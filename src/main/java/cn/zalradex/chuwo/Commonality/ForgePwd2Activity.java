/*
 * Second step of password recovery: the user types a new password twice. Confirm then posts it to
 * "/api/password/reset" together with the phone and code carried in the launching Intent. When the
 * reply for that path arrives with what 1, the handler shows "修改成功" and closes the screen; other
 * outcomes leave the screen open.
 */
package cn.zalradex.chuwo.Commonality;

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

//忘记密码阶段2
@ContentView(R.layout.activity_forge_pwd2)
public class ForgePwd2Activity extends BaseAppCompatActivity {

    @ViewInject(R.id.passwrod)
    EditText passwrod;
    @ViewInject(R.id.passwrod_again)
    EditText passwrodAgain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title_name)).setText("忘记密码");
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.getData().getString("Method")) {
                    case "/api/password/reset":
                        switch (msg.what) {
                            case 1:
                                showToast.makeText(ForgePwd2Activity.this, "修改成功");
                                // Closing here returns to whatever lies below, because step one
                                // finished itself when it launched this screen.
                                finish();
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
            value = R.id.confirm)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm:
                // Only two checks are made: the first field must not be empty, and both fields
                // must match. An empty second field therefore fails the match test, because an
                // empty first field has already been caught.
                if (passwrod.getText().toString().equals("")) {
                    showToast.makeText(ForgePwd2Activity.this, "密码不能为空");
                } else if (!passwrod.getText().toString().equals(passwrodAgain.getText().toString())) {
                    showToast.makeText(ForgePwd2Activity.this, "密码不一致");
                } else {

                    resetPassword();
                }
                break;
        }
    }

    private void resetPassword() {
        HashMap<String, String> params = new HashMap<>();
        // These extras come from ForgePwd1Activity's putExtra calls. If the screen is started some
        // other way, they come back null and the map stores null values.
        params.put("phone", getIntent().getStringExtra("phone"));
        params.put("password", passwrod.getText().toString());
        params.put("code", getIntent().getStringExtra("code"));
        // The handler set here receives the reply tagged with "/api/password/reset".
        oneHttpClient.setHandler(handler).setConnector(OneHttpClient.POST).setMethod("/api/password/reset").request(params);
    }
}
