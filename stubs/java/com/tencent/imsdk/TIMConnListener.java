/** Stand-in for the old (3.x/4.0) Tencent IM SDK's TIMConnListener (com.tencent.imsdk), written from the app's callers. */
package com.tencent.imsdk;

public interface TIMConnListener {
    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}
