/*
 * Signs in an existing phone-and-password account while sending a WeChatUser profile passed in the
 * intent, so the server can link the two. The click handler checks the inputs and that the extra
 * is present, then login posts all fields through the shared oneHttpClient. When the "/api/login"
 * reply reports success, the handler parses it into a Login object, writes its token, both TTLs
 * and the user object into the app-wide preferences, and opens TabhostFragmentActivity with a
 * fade.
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
import cn.zalradex.chuwo.Commonality.entity.WeChatUser;
import cn.zalradex.chuwo.Commonality.http.OneHttpClient;
import cn.zalradex.chuwo.R;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_sign_wxin)
public class SignWXInActivity extends BaseAppCompatActivity {
    @ViewInject(R.id.phone)
    EditText phone;
    @ViewInject(R.id.password)
    EditText password;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.getData().getString("Method")) {
                    case "/api/login":
                        switch (msg.what) {
                            case 1:
                                // Token, TTL and refresh TTL are stored as separate preference
                                // entries, and the user object is stored under "SelfInfo". If
                                // parsing or getData() throws, the catch logs it. Entries already
                                // applied stay, and no navigation happens.
                                login = mGson.fromJson(msg.getData().getString("Json"), Login.class);
                                ChuWoApplication.cw_setting_config.edit().putString("Token", login.getData().getToken()).apply();
                                ChuWoApplication.cw_setting_config.edit().putLong("TTL", login.getData().getTtl()).apply();
                                ChuWoApplication.cw_setting_config.edit().putLong("Refresh_TTL", login.getData().getRefresh_ttl()).apply();
                                ChuWoApplication.cw_setting_config.edit().putString("SelfInfo", mGson.toJson(login.getData().getUser())).apply();
                                startActivity(new Intent(SignWXInActivity.this, TabhostFragmentActivity.class));
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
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
     * Holds the last parsed login response; it is assigned only in the handler.
     */
    Login login;
    WeChatUser mWeChatUser = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((TextView) findViewById(R.id.title_name)).setText("绑 定");
        // May be null; this is not checked here but at the sign-in click, so the screen still
        // opens and the user is told to go back.
        mWeChatUser = getIntent().getParcelableExtra("WeChatUser");
    }

    /**
     * The password link opens ForgePwd1Activity; sign-in goes through validation.
     */
    @Event(value = {R.id.forge_password, R.id.sign_in}, type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.forge_password:
                startActivity(new Intent(this, ForgePwd1Activity.class));
                break;
            case R.id.sign_in:
                // Checks run in order phone, password, profile extra; the first that fails shows
                // its toast, and only an exactly empty string counts as missing.
                if (phone.getText().toString().equals("")) {
                    showToast.makeText(SignWXInActivity.this, "请输入手机号");
                } else if (password.getText().toString().equals("")) {
                    showToast.makeText(SignWXInActivity.this, "请输入密码");
                } else if (mWeChatUser == null) {
                    showToast.makeText(SignWXInActivity.this, "参数缺失 请返回上一步");
                } else {
                    login();
                }
                break;
        }
    }


    /**
     * Sends the nine profile fields plus phone and password, and no verification code. It depends
     * on mWeChatUser being non-null, which onClick checks before calling it.
     */
    private void login() {
        HashMap<String, String> params = new HashMap<>();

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
        params.put("password", password.getText().toString());

        // The reply reaches the handler under "/api/login", where a success stores the session and
        // navigates.
        oneHttpClient.setHandler(handler).setConnector(OneHttpClient.POST).setMethod("/api/login").request(params);
    }
}
