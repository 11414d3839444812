/**
 * Stand-in for okhttputils 2.6's Callback: parseNetworkResponse turns the reply into T on the I/O
 * thread; onResponse or onError then runs on the main thread. Written from the app's callers.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    /** Runs on the I/O thread for a 2xx reply; an exception thrown here goes to onError. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    /** Main thread: network failure, non-2xx reply, or parse failure. */
    public abstract void onError(Call call, Exception e, int id);

    /** Main thread: the parsed reply. */
    public abstract void onResponse(T response, int id);
}
