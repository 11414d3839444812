/** Stand-in for the old (3.x/4.0) Tencent IM SDK's TIMRefreshListener (com.tencent.imsdk), written from the app's callers. */
package com.tencent.imsdk;

import java.util.List;

public interface TIMRefreshListener {
    void onRefresh();

    void onRefreshConversation(List<TIMConversation> conversations);
}
