/**
 * Stand-in for the old (3.x/4.0) Tencent IM SDK's TIMManager (com.tencent.imsdk), in process: login with a user ID and signature, the config's
 * listeners, conversations, and delivery of C2C messages addressed to the logged-in user to the
 * message listeners. There is no IM service behind it: a message to the logged-in user (from the
 * user itself, or handed in through deliver) is the only one that arrives. Callbacks run on the
 * main thread. Written from the app's callers.
 */
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    private TIMUserConfig userConfig = new TIMUserConfig();
    private final List<TIMMessageListener> messageListeners = new ArrayList<>();
    private final Map<String, TIMConversation> conversations = new HashMap<>();
    private String loginUser;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    /** The listeners and options of the next login. */
    public void setUserConfig(TIMUserConfig config) {
        userConfig = config;
    }

    public void login(final String identifier, final String userSig, final TIMCallBack callback) {
        post(() -> {
            if (identifier == null || identifier.isEmpty() || userSig == null || userSig.isEmpty()) {
                callback.onError(-1, "identifier and userSig are required");
                return;
            }
            loginUser = identifier;
            if (userConfig.connectionListener != null) {
                userConfig.connectionListener.onConnected();
            }
            callback.onSuccess();
            if (userConfig.refreshListener != null) {
                userConfig.refreshListener.onRefresh();
            }
        });
    }

    public void addMessageListener(TIMMessageListener listener) {
        messageListeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        String key = type + "/" + peer;
        TIMConversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new TIMConversation(type, peer);
            conversations.put(key, conversation);
        }
        return conversation;
    }

    /**
     * Hands a C2C message from sender to the logged-in user: the message listeners get it in the
     * order they were added, until one returns true. Nothing arrives while nobody is logged in.
     */
    public void deliver(final String sender, final TIMMessage msg) {
        post(() -> {
            if (loginUser == null) {
                return;
            }
            msg.setSender(sender);
            for (TIMMessageListener listener : new ArrayList<>(messageListeners)) {
                if (listener.onNewMessages(Collections.singletonList(msg))) {
                    break;
                }
            }
        });
    }

    void send(final TIMConversation conversation, final TIMMessage msg, final TIMValueCallBack<TIMMessage> callback) {
        post(() -> {
            if (loginUser == null) {
                callback.onError(-1, "not logged in");
                return;
            }
            msg.setSender(loginUser);
            callback.onSuccess(msg);
            if (conversation.getType() == TIMConversationType.C2C && conversation.getPeer().equals(loginUser)) {
                deliver(loginUser, msg);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
