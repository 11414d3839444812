/*
 * Login screen. Phone and password are posted to "/api/login". On a success reply (what 1), the
 * parsed Login data is written to the cw_setting_config preferences, and then
 * TabhostFragmentActivity replaces this screen with a fade. The other buttons open sign-up, the
 * two-step password recovery, or a WeChat authorization request sent through the application's
 * shared API object. Back asks for confirmation first, and confirming ends the whole process
 * rather than just this activity.
 */
package cn.zalradex.chuwo.Commonality;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.zalradex.chuwo.Commonality.Base.BaseAppCompatActivity;
import cn.zalradex.chuwo.Commonality.entity.Login;
import cn.zalradex.chuwo.Commonality.http.OneHttpClient;
import cn.zalradex.chuwo.Commonality.third.CommonDialog;
import cn.zalradex.chuwo.R;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

//登录
@ContentView(R.layout.activity_sign_in)
public class SignInActivity extends BaseAppCompatActivity {

    /**
     * Holds the last parsed login reply; only the handler assigns it.
     */
    Login login;
    @ViewInject(R.id.phone)
    EditText phone;
    @ViewInject(R.id.password)
    EditText password;


    @Override
    @SuppressLint("SetTextI18n")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title_name)).setText("登 录");
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.getData().getString("Method")) {
                    case "/api/login":
                        switch (msg.what) {
                            case 1:
                                // If the reply has no data object, the getters below throw. The
                                // catch block only logs this, so the user stays on this screen.
                                login = mGson.fromJson(msg.getData().getString("Json"), Login.class);
                                // The token, its TTL, its refresh TTL and the user object
                                // (serialized back to JSON) are each saved with a separate apply.
                                // All four are written before the next activity is started.
                                ChuWoApplication.cw_setting_config.edit().putString("Token", login.getData().getToken()).apply();
                                ChuWoApplication.cw_setting_config.edit().putLong("TTL", login.getData().getTtl()).apply();
                                ChuWoApplication.cw_setting_config.edit().putLong("Refresh_TTL", login.getData().getRefresh_ttl()).apply();
                                ChuWoApplication.cw_setting_config.edit().putString("SelfInfo", new Gson().toJson(login.getData().getUser())).apply();
                                startActivity(new Intent(SignInActivity.this, TabhostFragmentActivity.class));
                                // A fade is requested after both startActivity and finish, so the
                                // switch to the tab screen fades in both directions.
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                finish();
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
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

    @Override
    public void onBackPressed() {
        // Back does not close the screen directly. Only "确定" in the dialog exits, and it ends the
        // process with System.exit(0).
        final CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setTitle("提示").setMessage("确定要退出该系统吗?")
                .setYesOnClickListener("确定", new CommonDialog.OnYesClickListener() {
                    @Override
                    public void onYesClick() {
                        System.exit(0);
                        commonDialog.dismiss();
                    }
                }).setNoOnClickListener("取消", new CommonDialog.OnNoClickListener() {
            @Override
            public void onNoClick() {
                commonDialog.dismiss();
            }
        }).show();
    }

    @Event(type = View.OnClickListener.class,
            value = {R.id.sign_in, R.id.sign_up, R.id.forge_password, R.id.weixin_login})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.sign_in:
                // The checks run in order, so an empty phone is reported before an empty password.
                if (phone.getText().toString().equals("")) {
                    showToast.makeText(this, "请输入手机号");
                } else if (password.getText().toString().equals("")) {
                    showToast.makeText(this, "请输入密码");
                } else {
                    login();
                }
                break;
            case R.id.sign_up:
                startActivity(new Intent(this, SignUpActivity.class));
                break;
            case R.id.forge_password:
                startActivity(new Intent(this, ForgePwd1Activity.class));
                break;
            case R.id.weixin_login:
                // Without the WeChat client installed, no request is sent and only a hint is
                // shown.
                if (!ChuWoApplication.getInstance().getWxApi().isWXAppInstalled()) {
                    //提醒用户没有安装微信
                    showToast.makeText(SignInActivity.this, "您还未安装微信客户端");
                } else {
                    //发送授权登录信息
                    SendAuth.Req req = new SendAuth.Req();
                    // The "snsapi_userinfo" scope requests access to the user's profile. The state
                    // string is returned with the authorization result, so the receiver can match
                    // that result to this request.
                    req.scope = "snsapi_userinfo";
                    req.state = "diandi_wx_login";
                    ChuWoApplication.getInstance().getWxApi().sendReq(req);

                }
                break;
        }
    }

    private void login() {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone.getText().toString());
        params.put("password", password.getText().toString());
        // The handler set here receives the reply tagged with "/api/login", which drives the
        // success path above.
        oneHttpClient.setHandler(handler).setConnector(OneHttpClient.POST).setMethod("/api/login").request(params);
    }
}
