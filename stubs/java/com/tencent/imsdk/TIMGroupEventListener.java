/** Stand-in for the old (3.x/4.0) Tencent IM SDK's TIMGroupEventListener (com.tencent.imsdk), written from the app's callers. */
package com.tencent.imsdk;

public interface TIMGroupEventListener {
    void onGroupTipsEvent(TIMGroupTipsElem elem);
}
