/** Stand-in for the old (3.x/4.0) Tencent IM SDK's TIMValueCallBack (com.tencent.imsdk), written from the app's callers. */
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
