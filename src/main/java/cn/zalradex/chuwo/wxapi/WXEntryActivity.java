/*
 * Runs the WeChat login flow and handles other WeChat callbacks for the app. onCreate and
 * onNewIntent pass each incoming intent to the IWXAPI, which calls back onReq or onResp on this
 * activity. After a successful auth response, the returned code is exchanged for an access token.
 * The token and openid then fetch the user profile, whose fields are posted to /api/login through
 * oneHttpClient. The handler then either saves the returned token data and opens the tab screen,
 * or asks whether the user is new and opens sign-up or WeChat sign-in with the profile attached;
 * mWeChatUser carries that profile from the fetch to the handler.
 */
package cn.zalradex.chuwo.wxapi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.zalradex.chuwo.Commonality.Base.BaseAppCompatActivity;
import cn.zalradex.chuwo.Commonality.ChuWoApplication;
import cn.zalradex.chuwo.Commonality.CommonCallback;
import cn.zalradex.chuwo.Commonality.SignUpActivity;
import cn.zalradex.chuwo.Commonality.SignWXInActivity;
import cn.zalradex.chuwo.Commonality.TabhostFragmentActivity;
import cn.zalradex.chuwo.Commonality.entity.Common;
import cn.zalradex.chuwo.Commonality.entity.Login;
import cn.zalradex.chuwo.Commonality.entity.WeChatLogin;
import cn.zalradex.chuwo.Commonality.entity.WeChatUser;
import cn.zalradex.chuwo.Commonality.http.OneHttpClient;
import cn.zalradex.chuwo.Commonality.third.CommonDialog;
import cn.zalradex.chuwo.Commonality.util.ShowToastNoWait;
import cn.zalradex.chuwo.R;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;

// 微信登录
@ContentView(R.layout.activity_wx_entry)
public class WXEntryActivity extends BaseAppCompatActivity implements IWXAPIEventHandler {
    private static final int RETURN_MSG_TYPE_LOGIN = 1;
    private static final int RETURN_MSG_TYPE_SHARE = 2;
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
    /** WeChat's OAuth host; the system property chuwo.wx points it elsewhere (the stand-in server on loopback). */
    private static final String WX_HOST = System.getProperty("chuwo.wx", "https://api.weixin.qq.com");

    public ShowToastNoWait showToast = ShowToastNoWait.getShowToastNoWait();

    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first so the base class is set up before the SDK can dispatch
        // callbacks into this activity.
        super.onCreate(savedInstanceState);
        // Any exception from creating the API or handling the launch intent is only printed; the
        // activity is not finished here.
        try {
            // 通过 WXAPIFactory 工厂，获取IWXAPI的实例
            api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
            api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes getIntent return this newer intent, and handleIntent dispatches it again
        // when the running activity is reused.
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * 微信终端向第三方程序发起的请求，参数里面有请求的类型
     */
    @Override
    public void onReq(BaseReq req) {
        // Only the two message commands are acted on; any other request type is ignored and the
        // activity stays open.
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                goToGetMsg();
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                goToShowMsg((ShowMessageFromWX.Req) req);
                break;
            default:
                break;
        }
    }

    /**
     * 微信对第三方应用请求的响应
     */
    @Override
    public void onResp(BaseResp resp) {
        /**
         errCode  	 描述
         ERR_OK 	0 	成功
         ERR_AUTH_DENIED -4 	用户拒绝授权第三方应用
         ERR_USER_CANCEL -2   	用户取消
         */

        cn.zalradex.chuwo.Commonality.util.Log.e("错误码", resp.errCode + "   " + resp.errStr);
        // Success branches on the response type (share or auth); cancel and denial show a toast;
        // every other code just finishes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                switch (resp.getType()){
                    // A completed share needs no further work, so the activity closes right after
                    // the toast.
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:   // 微信分享成功
                        showToast.makeText(this, "微信分享成功");
                        finish();
                        break;
                    case ConstantsAPI.COMMAND_SENDAUTH:            // 微信登录成功
                        // The one-time code from SendAuth.Resp is exchanged, together with the app
                        // id and secret, at the OAuth access_token endpoint under WX_HOST.
                        String code = ((SendAuth.Resp) resp).code;
                        // The request is asynchronous and the activity stays open meanwhile; each
                        // callback path either finishes it or hands on to getWeChatUser.
                        OkHttpUtils
                                .get()
                                .url(WX_HOST + "/sns/oauth2/access_token?appid=" + "YOUR_WX_APP_ID" + "&secret=" +
                                        "YOUR_WX_APP_SECRET" + "&code=" + code + "&grant_type=authorization_code")
                                .build()
                                .execute(new CommonCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        cn.zalradex.chuwo.Commonality.util.Log.e("onError", e.toString());
                                        showToast.makeText(WXEntryActivity.this, "网络异常");
                                        finish();
                                    }

                                    @Override
                                    public void onResponse(Common response, int id) {
                                        try {
                                            // response.getJson() holds the raw body; Gson returns
                                            // null for an empty body (handled just below), while
                                            // malformed JSON throws and reaches the catch.
                                            WeChatLogin mWeChatLogin = mGson.fromJson(response.getJson(), WeChatLogin.class);
                                            if (mWeChatLogin == null) {
                                                showToast.makeText(WXEntryActivity.this, "数据错误");
                                                finish();
                                                return;
                                            } else {
                                                // On success the activity is kept open, because the
                                                // profile request and the login result still need
                                                // it.
                                                getWeChatUser(mWeChatLogin);
                                            }
                                        } catch (Exception e) {
                                            showToast.makeText(WXEntryActivity.this, "数据错误");
                                            finish();
                                        }
                                    }
                                });
                        break;
                    // Other response types with ERR_OK do nothing, and the activity is not
                    // finished.
                    default:
                        break;
                }
                break;
            // The toast depends on which request was cancelled, but the activity finishes for
            // every type, including unknown ones.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                switch (resp.getType()) {
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                        showToast.makeText(this, "取消了微信分享");
                        break;
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        showToast.makeText(this, "取消了微信登录");
                        break;
                    default:
                        break;
                }
                finish();
                break;
            // Denial shows the login message whatever the response type is.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                showToast.makeText(this, "拒绝授权微信登录");
                finish();
                break;
            // Any other error code closes the activity without a message.
            default:
                finish();
                break;
        }
    }

    /**
     * Written in getWeChatUser's onResponse and read by both dialog buttons, which pass it as the
     * "WeChatUser" extra; it is still null if the handler runs before a profile was parsed.
     */
    WeChatUser mWeChatUser = null;

    /**
     * Second step of login: fetches the profile using the access token and openid from the token
     * response, then forwards it to the app server.
     */
    private void getWeChatUser(WeChatLogin mWeChatLogin){
        OkHttpUtils
                .get()
                .url(WX_HOST + "/sns/userinfo?access_token=" + mWeChatLogin.getAccess_token()
                        + "&openid=" + mWeChatLogin.getOpenid())
                .build()
                .execute(new CommonCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        cn.zalradex.chuwo.Commonality.util.Log.e("onError", e.toString());
                        showToast.makeText(WXEntryActivity.this, "网络异常");
                        finish();
                    }

                    @Override
                    public void onResponse(Common response, int id) {
                        try {
                            mWeChatUser = new Gson().fromJson(response.getJson(), WeChatUser.class);
                            if (mWeChatUser != null){
                                // Maps WeChat profile fields to the /api/login parameter names,
                                // for example headimgurl to avatar and openid to open_id; sex
                                // becomes a string by concatenation, and type is fixed to
                                // "weixin".
                                HashMap<String, String> params = new HashMap<>();
                                params.put("access_token", mWeChatLogin.getAccess_token());
                                params.put("avatar", mWeChatUser.getHeadimgurl());
                                params.put("city", mWeChatUser.getCity());
                                params.put("country", mWeChatUser.getCountry());
                                params.put("language", mWeChatUser.getLanguage());
                                params.put("nickname", mWeChatUser.getNickname());
                                params.put("province", mWeChatUser.getProvince());
                                params.put("sex", mWeChatUser.getSex() + "");
                                params.put("open_id", mWeChatUser.getOpenid());
                                params.put("union_id", mWeChatUser.getUnionid());
                                params.put("type", "weixin");
                                // The server reply does not come back here; it arrives in handler
                                // as a Message whose data bundle carries "Method" and "Json", with
                                // the outcome in msg.what.
                                oneHttpClient.setConnector(OneHttpClient.POST).setHandler(handler).setMethod("/api/login").request(params);
                            }else {
                                showToast.makeText(WXEntryActivity.this, "数据错误");
                                finish();
                            }
                        } catch (Exception e) {
                            showToast.makeText(WXEntryActivity.this, "数据错误");
                            finish();
                        }
                    }
                });
    }

    /**
     * Created with the no-argument constructor, so handleMessage runs on the looper of the thread
     * that builds the activity, which lets it show dialogs and start activities.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // A missing "Method" string makes this switch throw; that exception is caught
                // below and ends with a toast and finish.
                switch (msg.getData().getString("Method")) {
                    case "/api/login":
                        switch (msg.what) {
                            // what 0 leaves the account choice to the user; each button opens the
                            // matching screen, passes the profile along, then finishes and
                            // dismisses the dialog.
                            case 0:
                                final CommonDialog commonDialog = new CommonDialog(WXEntryActivity.this);
                                commonDialog.setTitle("提示").setMessage("老用户？新用户?")
                                        .setYesOnClickListener("新用户", new CommonDialog.OnYesClickListener() {
                                            @Override
                                            public void onYesClick() {
                                                intent = new Intent(WXEntryActivity.this, SignUpActivity.class);
                                                intent.putExtra("WeChatUser", mWeChatUser);
                                                startActivity(intent);
                                                // overridePendingTransition is called both after
                                                // startActivity and after finish, so the fade covers
                                                // both the opening transition and the closing one.
                                                WXEntryActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                                finish();
                                                WXEntryActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                                commonDialog.dismiss();
                                            }
                                        }).setNoOnClickListener("老用户", new CommonDialog.OnNoClickListener() {
                                    @Override
                                    public void onNoClick() {
                                        intent = new Intent(WXEntryActivity.this, SignWXInActivity.class);
                                        intent.putExtra("WeChatUser", mWeChatUser);
                                        startActivity(intent);
                                        WXEntryActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                        finish();
                                        WXEntryActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                        commonDialog.dismiss();
                                    }
                                }).show();
                                break;
                            // what 1 stores the token, both TTLs and the user JSON, each through
                            // its own apply(), and then opens the tab screen; a null getData()
                            // throws into the catch.
                            case 1:
                                Login login = mGson.fromJson(msg.getData().getString("Json"), Login.class);
                                ChuWoApplication.cw_setting_config.edit().putString("Token", login.getData().getToken()).apply();
                                ChuWoApplication.cw_setting_config.edit().putLong("TTL", login.getData().getTtl()).apply();
                                ChuWoApplication.cw_setting_config.edit().putLong("Refresh_TTL", login.getData().getRefresh_ttl()).apply();
                                ChuWoApplication.cw_setting_config.edit().putString("SelfInfo", new Gson().toJson(login.getData().getUser())).apply();
                                startActivity(new Intent(WXEntryActivity.this, TabhostFragmentActivity.class));
                                WXEntryActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                finish();
                                WXEntryActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                break;
                            // Any other outcome code closes the activity without a message.
                            default:
                                finish();
                                break;
                        }
                        break;
                    // A reply for any method other than /api/login just closes the activity.
                    default:
                        finish();
                        break;
                }

            } catch (Exception e) {
                Log.e("Handler", e.toString());
                switch (msg.what) {
                    default:
                        showToast.makeText(WXEntryActivity.this, "数据错误");
                        finish();
                        break;
                }
            }
        }
    };

    // 微信向第三方应用请求消息时调用
    private void goToGetMsg() {
    }

    // 微信要求第三方应用显示消息时调用
    private void goToShowMsg(ShowMessageFromWX.Req showReq) {
        // mediaObject is cast to WXAppExtendObject, so a message carrying any other media type
        // throws ClassCastException here.
        WXMediaMessage wxMsg = showReq.message;
        WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;

        StringBuffer msg = new StringBuffer(); // 组织一个待显示的消息内容
        msg.append("description: ");
        msg.append(wxMsg.description);
        msg.append("\n");
        msg.append("extInfo: ");
        msg.append(obj.extInfo);
        msg.append("\n");
        msg.append("filePath: ");
        msg.append(obj.filePath);
        // The activity is closed once the message text has been built.
        finish();
    }
}
