/** Stand-in for the old (3.x/4.0) Tencent IM SDK's TIMMessageListener (com.tencent.imsdk), written from the app's callers. */
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    /** Returning true stops the message from reaching the listeners added after this one. */
    boolean onNewMessages(List<TIMMessage> msgs);
}
