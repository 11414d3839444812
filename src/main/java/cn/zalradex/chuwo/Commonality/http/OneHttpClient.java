/*
 * Sends backend requests and reports their outcome to an Android Handler as a Message, with what 1
 * for success and 0 or -1 otherwise, and with the path under Method and the raw reply under Json
 * in its Bundle. Callers chain setHandler, setConnector, setMethod and optionally setAppend, then
 * call a request overload; every overload funnels into the seven-argument request. That method
 * checks token deadlines kept in shared preferences, refreshing through isToken or opening
 * SignInActivity. It then picks a transport: OkHttpUtils for form maps and file maps, xUtils for a
 * JSON string body or file paths.
 */
package cn.zalradex.chuwo.Commonality.http;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.zalradex.chuwo.Commonality.ChuWoApplication;
import cn.zalradex.chuwo.Commonality.CommonCallback;
import cn.zalradex.chuwo.Commonality.SignInActivity;
import cn.zalradex.chuwo.Commonality.entity.Common;
import cn.zalradex.chuwo.Commonality.entity.RefreshToken;
import cn.zalradex.chuwo.Commonality.util.DateUtils;
import cn.zalradex.chuwo.Commonality.util.Log;
import cn.zalradex.chuwo.Commonality.util.ShowToastNoWait;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class OneHttpClient {
    /**
     * Sent as the Version header on every request built in this class, the token refresh included.
     */
    public static final String VERSION = "v1";
    /** The backend; the system property chuwo.api points it elsewhere (the stand-in server on loopback). */
    public static final String HOST = System.getProperty("chuwo.api", "https://api.service.example");
    /**
     * Values for connector; the private request methods switch on them, and any other value,
     * including the field's default 0, sends nothing and posts no Message.
     */
    public static final int POST = 100;
    public static final int GET = 101;
    int connector;
    String method = "";
    /**
     * Suffix added to the path; null and empty both add nothing, because every use maps null to an
     * empty string.
     */
    String append = "";
    private ShowToastNoWait showToast = ShowToastNoWait.getShowToastNoWait();
    /**
     * Receives every result Message: Message.obtain(handler) makes it the target, and the
     * callbacks post through it.
     */
    Handler handler;
    Activity activity;
    private Intent intent;
    /**
     * The activity supplies the Context for toasts and for starting SignInActivity.
     */
    public OneHttpClient(Activity act){
        this.activity = act;
    }

    public OneHttpClient setHandler(Handler handler) {
        this.handler = handler;
        return this;
    }

    public OneHttpClient setConnector(int con){
        this.connector = con;
        return this;
    }

    /**
     * Clears append, so setAppend has to be called after setMethod, or the suffix is lost.
     */
    public OneHttpClient setMethod(String method){
        this.method = method;
        this.append = null;
        return this;
    }

    /**
     * Example: setMethod("/api/video") then setAppend("/7") targets HOST + "/api/video/7", while
     * the Bundle's Method entry still holds "/api/video".
     */
    public OneHttpClient setAppend(String append){
        this.append = append;
        return this;
    }

    /**
     * The no-argument form and the HashMap forms leave param null and take the OkHttpUtils form
     * path; the String forms fill param and take the xUtils JSON path.
     */
    public void request(){
        request(method, append,null,null,null,null, null);
    }

    public void request(String param){
        request(method, append,null,param,null,null, null);
    }

    /**
     * files are path strings; each becomes a File attached under files_key next to the JSON body.
     */
    public void request(String param, String files_key, List<String> files){
        request(method, append,null,param,files_key,null, files);
    }

    public void request(HashMap<String, String> paramsString){
        request(method, append,paramsString,null,null,null, null);
    }

    /**
     * files maps names to File objects and goes to OkHttpUtils under files_key; a GET connector
     * leaves it out.
     */
    public void request(HashMap<String, String> paramsString, String files_key, HashMap<String, File> files){
        request(method, append,paramsString,null,files_key,files, null);
    }

    /**
     * The Bundle is created here and travels with the Message through any token refresh, so the
     * handler sees the unsuffixed path under Method.
     */
    public void request(String method, String append, HashMap<String, String> paramsString, String param, String files_key, HashMap<String, File> files, List<String> filesByBody){
        Bundle bundle = new Bundle();
        bundle.putString("Method", ""+method);
        Log.e("Method", ""+method+(append==null?"":append));
        // These five paths skip the deadline checks and always use the form-parameter transport,
        // forwarding only paramsString and files.
        if(method.equals("/api/app/version")||method.equals("/api/login")||method.equals("/api/code")||method.equals("/api/register")||method.equals("/api/password/reset")){
            request(activity, connector, method+(append==null?"":append),paramsString,(files_key==null?"":files_key),files, bundle, Message.obtain(handler));
        }else{
            //强制登录
            if(DateUtils.getDateLong()>ChuWoApplication.cw_setting_config.getLong("Refresh_TTL", 0)*1000){
                // Stored deadlines are multiplied by 1000 before comparing with
                // DateUtils.getDateLong(); for example, Refresh_TTL 5000 gives 5000000.
                // Refresh_TTL is tested before TTL, so past both deadlines the user signs in
                // again, and between them the call goes through isToken. With the key absent, the
                // default 0 sends any positive current value here, and no Message is posted on
                // this branch.
                activity.startActivity(new Intent(activity, SignInActivity.class));
            }else if(DateUtils.getDateLong()>ChuWoApplication.cw_setting_config.getLong("TTL", 0)*1000){
                //刷新Token
                isToken(activity, connector, method+(append==null?"":append),paramsString,param,(files_key==null?"":files_key),files, filesByBody, bundle, Message.obtain(handler));
            }else if(param==null){
                // param being null selects the OkHttpUtils form path; files_key was turned into an
                // empty string above, so the files call never receives null.
                request(activity, connector, method+(append==null?"":append),paramsString,(files_key==null?"":files_key),files, bundle, Message.obtain(handler));
            }else{
                // A string body goes to the xUtils path, where it is sent as JSON content along
                // with any file paths.
                request(activity, connector, method+(append==null?"":append),param,(files_key==null?"":files_key),filesByBody, bundle, Message.obtain(handler));
            }
        }
    }

    /**
     * Posts to /api/refresh/token with the stored token as Bearer and no parameters, then replays
     * the original call with the same Bundle and Message. The replay calls the private request
     * methods directly, so the deadlines are not checked a second time.
     */
    private void isToken(Activity activity, int connector, String method,HashMap<String, String> params,String param,String files_key,  HashMap<String, File> files, List<String> filesByBody, Bundle bundle, Message message){
        Map<String, String> headers = new HashMap<>();
        headers.put("Version",VERSION);
        if(!ChuWoApplication.cw_setting_config.getString("Token","").equals("")){
            headers.put("Authorization","Bearer "+ChuWoApplication.cw_setting_config.getString("Token",""));
        }
            OkHttpUtils
                    .post()
                    .url(HOST+"/api/refresh/token").headers(headers)
                    .build()
                    .execute(new CommonCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Only logs and shows a toast; the original request is not replayed.
                            Log.e("onError", ""+e.toString());
                            showToast.makeText(activity, "网络异常");
                        }

                        @Override
                        public void onResponse(Common response, int id) {
                            try {
                                Log.e("Callback", response.getMsg());
                                switch (response.getStatus()){
                                    case 1:
                                        // Status 1 means the refresh succeeded; the raw JSON is
                                        // parsed as RefreshToken to reach the new token and both
                                        // deadlines.
                                        RefreshToken refreshToken = new Gson().fromJson(response.getJson(), RefreshToken.class);
                                        // Each value is written through its own edit and apply;
                                        // apply updates the in-memory preferences at once, so the
                                        // replayed request below already reads the new Token.
                                        ChuWoApplication.cw_setting_config.edit().putString("Token", refreshToken.getData().getToken()).apply();
                                        ChuWoApplication.cw_setting_config.edit().putLong("TTL", refreshToken.getData().getTtl()).apply();
                                        ChuWoApplication.cw_setting_config.edit().putLong("Refresh_TTL", refreshToken.getData().getRefresh_ttl()).apply();
                                        // Same split as in the seven-argument request: no string
                                        // body means the OkHttpUtils form path.
                                        if(param==null){
                                            request(activity, connector, method, params, files_key,files, bundle, message);
                                        }else{
                                            request(activity, connector, method, param,files_key,filesByBody, bundle, message);
                                        }
                                        break;
                                    // Any status other than 1 opens SignInActivity without
                                    // replaying the call.
                                    default:
                                        activity.startActivity(new Intent(activity, SignInActivity.class));
                                        break;
                                }
                            }catch (Exception e){
                                // A parse failure, such as a reply without a data object, also
                                // forces a new sign-in.
                                showToast.makeText(activity,"登录数据错误");
                                activity.startActivity(new Intent(activity, SignInActivity.class));
                            }
                        }
                    });
    }




    /**
     * Sends form parameters, plus files for POST, through OkHttpUtils and turns the CommonCallback
     * result into a Message. Status 1 gives what 1; status 0 or a thrown exception gives what 0;
     * any other status gives -1 for POST but 0 for GET.
     */
    private void request(Activity activity, int connector, String method, HashMap<String, String> params, String files_key, HashMap<String, File> files, Bundle bundle, Message message){
        Map<String, String> headers = new HashMap<>();
        headers.put("Version",VERSION);
        // The Authorization header is added only when a non-empty Token is stored, so calls such
        // as login can go out without one.
        if(!ChuWoApplication.cw_setting_config.getString("Token","").equals("")){
            headers.put("Authorization","Bearer "+ChuWoApplication.cw_setting_config.getString("Token",""));
        }
        if(params!=null){
            // only parameter names are logged, values may hold passwords
            for (String string : params.keySet()) {
                Log.e("Param", string);
            }
        }

        switch (connector){
            case POST:
                // Null params or files are replaced by empty maps, so the builder always receives
                // a map.
                OkHttpUtils
                        .post()
                        .url(HOST+method).headers(headers)
                        .params(params==null?new HashMap<String, String>():params)
                        .files(files_key,files==null?new HashMap<String, File>():files)
                        .build()
                        .execute(new CommonCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // Transport failures report what 0 with a Bundle that holds Method
                                // but no Json.
                                Log.e("onError", ""+e.toString());
                                showToast.makeText(activity, "网络异常");
                                message.what = 0;
                                message.setData(bundle);
                                handler.sendMessage(message);
                            }

                            @Override
                            public void onResponse(Common response, int id) {
                                try {
                                    Log.e("Callback", response.getMsg());
                                    // Json is stored before the switch, so every status branch
                                    // carries the raw reply.
                                    bundle.putString("Json", response.getJson());
                                    switch (response.getStatus()){
                                        case 0:
                                            showToast.makeText(activity, response.getMsg());
                                            message.what = 0;
                                            handler.sendMessage(message);
                                            message.setData(bundle);
                                            break;
                                        case 1:
                                            message.what = 1;
                                            handler.sendMessage(message);
                                            message.setData(bundle);
                                            break;
                                        default:
                                            // Unknown statuses report -1 on POST, while the GET
                                            // callback reports 0 for the same case, so the code a
                                            // handler sees depends on the connector.
                                            showToast.makeText(activity, response.getMsg());
                                            message.what = -1;
                                            message.setData(bundle);
                                            handler.sendMessage(message);
                                            break;
                                    }
                                }catch (Exception e){
                                    // Any exception thrown while reading the reply is reported as
                                    // what 0 after a data-error toast.
                                    showToast.makeText(activity, "数据错误");
                                    message.what = 0;
                                    message.setData(bundle);
                                    handler.sendMessage(message);
                                }
                            }
                        });
                break;
            case GET:
                // GET sends params as query parameters and never attaches files.
                OkHttpUtils
                        .get()
                        .url(HOST+method).headers(headers)
                        .params(params==null?new HashMap<String, String>():params)
                        .build()
                        .execute(new CommonCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.e("onError", ""+e.toString());
                                showToast.makeText(activity, "网络异常");
                                message.what = 0;
                                message.setData(bundle);
                                handler.sendMessage(message);
                            }

                            @Override
                            public void onResponse(Common response, int id) {
                                try {
                                    Log.e("Callback", response.getMsg());
                                    bundle.putString("Json", response.getJson());
                                    switch (response.getStatus()){
                                        case 0:
                                            showToast.makeText(activity, response.getMsg());
                                            message.what = 0;
                                            handler.sendMessage(message);
                                            message.setData(bundle);
                                            break;
                                        case 1:
                                            message.what = 1;
                                            message.setData(bundle);
                                            handler.sendMessage(message);
                                            break;
                                        default:
                                            // Unlike the POST branch, an unknown status becomes
                                            // what 0 here.
                                            showToast.makeText(activity, response.getMsg());
                                            message.what = 0;
                                            message.setData(bundle);
                                            handler.sendMessage(message);
                                            break;
                                    }
                                }catch (Exception e){
                                    showToast.makeText(activity, "数据错误");
                                    message.what = 0;
                                    message.setData(bundle);
                                    handler.sendMessage(message);
                                }
                            }
                        });
                break;
        }
    }


    /**
     * Sends a raw string body as JSON through xUtils, with each path in files attached as a File.
     * The reply string is parsed by Gson into Common, with its raw text kept through setJson. It
     * then maps to what codes as the OkHttpUtils path does: -1 for unknown POST statuses and 0 for
     * unknown GET statuses.
     */
    private void request(Activity activity, int connector, String method, String param, String files_key, List<String> files, Bundle bundle, Message message){
        RequestParams params = new RequestParams(HOST+method);
        params.setHeader("Version",VERSION);
        // As on the OkHttpUtils path, the Bearer header is set only when a non-empty Token is
        // stored.
        if(!ChuWoApplication.cw_setting_config.getString("Token","").equals("")){
            params.setHeader("Authorization","Bearer "+ChuWoApplication.cw_setting_config.getString("Token",""));
        }
        params.setAsJsonContent(true);
        if(param!=null){
            params.setBodyContent(param);
        }
        // Each path is wrapped in a File under the same key, so several files become repeated
        // parameters named files_key.
        if(files!=null){
            for (String file : files) {
                params.addBodyParameter(files_key, new File(file));
            }
        }

        switch (connector){
            case POST:
                x.http().post(params, new Callback.CacheCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            android.util.Log.e("Common_String", result);
                            // Gson maps the reply onto Common; setJson keeps the original text,
                            // which is then copied into the Bundle under Json.
                            Common response = new Gson().fromJson(result, Common.class);
                            response.setJson(result);
                            Log.e("Callback", response.getMsg());
                            bundle.putString("Json", response.getJson());
                            switch (response.getStatus()){
                                case 0:
                                    showToast.makeText(activity, response.getMsg());
                                    message.what = 0;
                                    handler.sendMessage(message);
                                    message.setData(bundle);
                                    break;
                                case 1:
                                    message.what = 1;
                                    handler.sendMessage(message);
                                    message.setData(bundle);
                                    break;
                                default:
                                    showToast.makeText(activity, response.getMsg());
                                    message.what = -1;
                                    message.setData(bundle);
                                    handler.sendMessage(message);
                                    break;
                            }
                        }catch (Exception e){
                            // A reply that is not valid JSON for Common, or that fails while being
                            // read, ends as what 0 with a data-error toast.
                            showToast.makeText(activity, "数据错误");
                            message.what = 0;
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Any error that xUtils reports ends as what 0 with a network toast.
                        Log.e("onError", ""+ex.toString());
                        showToast.makeText(activity, "网络异常");
                        message.what = 0;
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }

                    // A cancelled call posts no Message.
                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public boolean onCache(String result) {
                        return false;
                    }
                });
                break;
            case GET:
                // The GET call receives the same RequestParams, including any body content and
                // files, that the POST branch would send.
                x.http().get(params, new Callback.CacheCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            android.util.Log.e("Common_String", result);
                            Common response = new Gson().fromJson(result, Common.class);
                            response.setJson(result);
                            Log.e("Callback", response.getMsg());
                            bundle.putString("Json", response.getJson());
                            switch (response.getStatus()){
                                case 0:
                                    showToast.makeText(activity, response.getMsg());
                                    message.what = 0;
                                    handler.sendMessage(message);
                                    message.setData(bundle);
                                    break;
                                case 1:
                                    message.what = 1;
                                    message.setData(bundle);
                                    handler.sendMessage(message);
                                    break;
                                default:
                                    // Unknown statuses become what 0 on GET, matching the
                                    // OkHttpUtils GET branch.
                                    showToast.makeText(activity, response.getMsg());
                                    message.what = 0;
                                    message.setData(bundle);
                                    handler.sendMessage(message);
                                    break;
                            }
                        }catch (Exception e){
                            showToast.makeText(activity, "数据错误");
                            message.what = 0;
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // As with POST, every error that xUtils reports ends as what 0, with the
                        // Bundle holding Method but no Json.
                        Log.e("onError", ""+ex.toString());
                        showToast.makeText(activity, "网络异常");
                        message.what = 0;
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public boolean onCache(String result) {
                        return false;
                    }
                });
                break;


        }
    }
}
