/**
 * Stand-in for okhttputils 2.6's RequestCall: a built request waiting to be sent. Written from the
 * app's callers.
 */
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Request;

public class RequestCall {

    private final Request request;
    private final int id;

    public RequestCall(Request request, int id) {
        this.request = request;
        this.id = id;
    }

    /** Sends asynchronously; see {@link OkHttpUtils#execute}. */
    public void execute(Callback callback) {
        OkHttpUtils.getInstance().execute(request, id, callback);
    }
}
