/** Stand-in for the old (3.x/4.0) Tencent IM SDK's TIMUserConfig (com.tencent.imsdk): the listeners and options a login starts with; the ext configs wrap it and keep what it holds. Written from the app's callers. */
package com.tencent.imsdk;

import com.tencent.imsdk.ext.group.TIMGroupAssistantListener;
import com.tencent.imsdk.ext.sns.TIMFriendshipProxyListener;

public class TIMUserConfig {
    TIMUserStatusListener userStatusListener;
    TIMConnListener connectionListener;
    TIMGroupEventListener groupEventListener;
    TIMRefreshListener refreshListener;
    // Set through the ext configs.
    protected boolean messageStorage = true;
    protected boolean readReceipt;
    protected boolean friendshipStorage;
    protected TIMFriendshipProxyListener friendshipProxyListener;
    protected boolean groupStorage;
    protected TIMGroupAssistantListener groupAssistantListener;

    public TIMUserConfig() {
    }

    /** A config holding everything the given one holds. */
    protected TIMUserConfig(TIMUserConfig config) {
        userStatusListener = config.userStatusListener;
        connectionListener = config.connectionListener;
        groupEventListener = config.groupEventListener;
        refreshListener = config.refreshListener;
        messageStorage = config.messageStorage;
        readReceipt = config.readReceipt;
        friendshipStorage = config.friendshipStorage;
        friendshipProxyListener = config.friendshipProxyListener;
        groupStorage = config.groupStorage;
        groupAssistantListener = config.groupAssistantListener;
    }

    public TIMUserConfig setUserStatusListener(TIMUserStatusListener listener) {
        userStatusListener = listener;
        return this;
    }

    public TIMUserConfig setConnectionListener(TIMConnListener listener) {
        connectionListener = listener;
        return this;
    }

    public TIMUserConfig setGroupEventListener(TIMGroupEventListener listener) {
        groupEventListener = listener;
        return this;
    }

    public TIMUserConfig setRefreshListener(TIMRefreshListener listener) {
        refreshListener = listener;
        return this;
    }
}
