/*
 * Reads the whole OkHttp response body as a string, logs it and parses it with Gson into Common.
 * It then keeps the raw text on the result through setJson, so the same reply can later be parsed
 * into a more specific type.
 */
package cn.zalradex.chuwo.Commonality;

import android.util.Log;

import cn.zalradex.chuwo.Commonality.entity.Common;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class CommonCallback extends Callback<Common> {
    @Override
    public Common parseNetworkResponse(Response response, int id) throws Exception {
        String string = response.body().string();
        Log.e("Common_String", string);
        Gson gson = new Gson();
        Common common = gson.fromJson(string, Common.class);
        common.setJson(string);
        return common;
    }
}
