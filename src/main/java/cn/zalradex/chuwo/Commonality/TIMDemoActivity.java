/*
 * Sets up an instant-messaging session with the Tencent IM SDK, shows incoming text messages in a
 * text view and sends typed text to one fixed peer. onCreate compares the current time with a
 * cached signature expiry: if it has passed, request fetches new credentials, and the handler
 * caches them and calls initTIM; otherwise initTIM runs with the cached ID and signature. initTIM
 * wraps a base user config in message, friendship and group extensions and applies it to the
 * TIMManager singleton. It then logs in, registers a message listener that appends text to the
 * view and wires the send button. Most SDK callbacks only log.
 */
package cn.zalradex.chuwo.Commonality;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.zalradex.chuwo.Commonality.Base.BaseAppCompatActivity;
import cn.zalradex.chuwo.Commonality.entity.TIMdata;
import cn.zalradex.chuwo.Commonality.http.OneHttpClient;
import cn.zalradex.chuwo.Commonality.util.DateUtils;
import cn.zalradex.chuwo.Commonality.util.Log;
import cn.zalradex.chuwo.R;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMSNSChangeInfo;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupAssistantListener;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.tencent.imsdk.ext.group.TIMUserConfigGroupExt;
import com.tencent.imsdk.ext.message.TIMUserConfigMsgExt;
import com.tencent.imsdk.ext.sns.TIMFriendGroup;
import com.tencent.imsdk.ext.sns.TIMFriendshipProxyListener;
import com.tencent.imsdk.ext.sns.TIMUserConfigSnsExt;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_timdemo)
public class TIMDemoActivity extends BaseAppCompatActivity {
    @ViewInject(R.id.edit)
    EditText edit;
    @ViewInject(R.id.button)
    Button button;
    @ViewInject(R.id.text)
    TextView text;
    String tag = "TIM";
    /**
     * Kept so onDestroy can remove the exact listener instance that initTIM registered.
     */
    TIMMessageListener messageListener;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.getData().getString("Method")) {
                    case "/api/order/detail":
                        switch (msg.what) {
                            case 1:
                                // The parsed response's data part supplies the user ID, signature
                                // and expiry that are cached below and passed to initTIM.
                                TIMdata.DataBean tiMdata = mGson.fromJson(msg.getData().getString("Json"), TIMdata.class).getData();
                                ChuWoApplication.cw_setting_config.edit().putString("TIMUserID", tiMdata.getUserID()).apply();
                                ChuWoApplication.cw_setting_config.edit().putString("TIMUserSign", tiMdata.getUserSign()).apply();
                                // The expiry is stored as returned; onCreate scales it by 1000
                                // before comparing, so later launches reuse these credentials
                                // until that point.
                                ChuWoApplication.cw_setting_config.edit().putLong("TIMSignTTL", tiMdata.getTtl()).apply();
                                initTIM(tiMdata.getUserID(), tiMdata.getUserSign());
                                break;
                        }
                        break;
                }
            } catch (Exception e) {
                Log.e("Handler", e.toString());
                switch (msg.what) {
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With nothing cached, getLong returns 0 and 0 * 1000 = 0, so any positive current time
        // forces a request. With a stored TTL of 2000 the threshold is 2,000,000, and the cached
        // credentials are reused only while getDateLong() is at or below that.
        if (DateUtils.getDateLong() > ChuWoApplication.cw_setting_config.getLong("TIMSignTTL", 0) * 1000) {
            request();
        } else {
            // The "" defaults apply only if the keys are absent; the handler writes these two keys
            // together with TIMSignTTL, so a future expiry normally means both are present.
            initTIM(ChuWoApplication.cw_setting_config.getString("TIMUserID", ""), ChuWoApplication.cw_setting_config.getString("TIMUserSign", ""));
        }

    }

    /**
     * Each extension wraps the previous config and is assigned back to userConfig, so the settings
     * pile up in order and the final object carries all listeners. Calling this more than once
     * repeats the config, the login and the listener registration.
     */
    private void initTIM(String userID, String userSign) {
        TIMUserConfig userConfig = new TIMUserConfig()

                .setUserStatusListener(new TIMUserStatusListener() {
                    @Override
                    public void onForceOffline() {
                        //被其他终端踢下线
                        Log.e(tag, "onForceOffline");
                    }

                    @Override
                    public void onUserSigExpired() {
                        //用户签名过期了，需要刷新userSig重新登录SDK
                        Log.e(tag, "onUserSigExpired");
                    }
                })
                .setConnectionListener(new TIMConnListener() {
                    @Override
                    public void onConnected() {
                        Log.e(tag, "onConnected");
                    }

                    @Override
                    public void onDisconnected(int code, String desc) {
                        Log.e(tag, "onDisconnected");
                    }

                    @Override
                    public void onWifiNeedAuth(String name) {
                        Log.e(tag, "onWifiNeedAuth");
                    }
                })
                .setGroupEventListener(new TIMGroupEventListener() {
                    @Override
                    public void onGroupTipsEvent(TIMGroupTipsElem elem) {
                        // Group tip events are only logged, with their tip type.
                        Log.e(tag, "onGroupTipsEvent, type: " + elem.getTipsType());
                    }
                })
                .setRefreshListener(new TIMRefreshListener() {
                    @Override
                    public void onRefresh() {
                        Log.e(tag, "onRefresh");
                    }

                    @Override
                    public void onRefreshConversation(List<TIMConversation> conversations) {
                        // Conversation refreshes are only logged, with the list size.
                        Log.e(tag, "onRefreshConversation, conversation size: " + conversations.size());
                    }
                });

        //开启消息已读通知
        userConfig = new TIMUserConfigMsgExt(userConfig).enableStorage(false).enableReadReceipt(true);

        //开启资料关系链本地存储
        userConfig = new TIMUserConfigSnsExt(userConfig)
                .enableFriendshipStorage(true)
                .setFriendshipProxyListener(new TIMFriendshipProxyListener() {
                    @Override
                    public void OnAddFriends(List<TIMUserProfile> users) {
                        Log.e(tag, "OnAddFriends");
                    }

                    @Override
                    public void OnDelFriends(List<String> identifiers) {
                        Log.e(tag, "OnDelFriends");
                    }

                    @Override
                    public void OnFriendProfileUpdate(List<TIMUserProfile> profiles) {
                        Log.e(tag, "OnFriendProfileUpdate");
                    }

                    @Override
                    public void OnAddFriendReqs(List<TIMSNSChangeInfo> reqs) {
                        Log.i(tag, "OnAddFriendReqs");
                    }

                    public void OnAddFriendGroups(List<TIMFriendGroup> friendgroups) {
                        Log.e(tag, "OnAddFriendGroups");
                    }
                    public void OnDelFriendGroups(List<String> names) {
                        Log.e(tag, "OnDelFriendGroups");
                    }
                    public void OnFriendGroupUpdate(List<TIMFriendGroup> friendgroups) {
                        Log.e(tag, "OnFriendGroupUpdate");
                    }
                });

        //群关系链本地存储
        userConfig = new TIMUserConfigGroupExt(userConfig)
                .enableGroupStorage(true)
                .setGroupAssistantListener(new TIMGroupAssistantListener() {
                    @Override
                    public void onMemberJoin(String groupId, List<TIMGroupMemberInfo> memberInfos) {
                        Log.e(tag, "onMemberJoin");
                    }
                    @Override
                    public void onMemberQuit(String groupId, List<String> members) {
                        Log.e(tag, "onMemberQuit");
                    }
                    @Override
                    public void onMemberUpdate(String groupId, List<TIMGroupMemberInfo> memberInfos) {
                        Log.e(tag, "onMemberUpdate");
                    }
                    @Override
                    public void onGroupAdd(TIMGroupCacheInfo groupCacheInfo) {
                        Log.e(tag, "onGroupAdd");
                    }
                    @Override
                    public void onGroupDelete(String groupId) {
                        Log.i(tag, "onGroupDelete");
                    }
                    @Override
                    public void onGroupUpdate(TIMGroupCacheInfo groupCacheInfo) {
                        Log.e(tag, "onGroupUpdate");
                    }
                });


        // The combined config is applied to the singleton before login is called, so the listeners
        // above are attached to this session.
        TIMManager.getInstance().setUserConfig(userConfig);
        // The login outcome is only logged; the message listener and send button below are set up
        // right away, without waiting for this callback.
        TIMManager.getInstance().login(userID, userSign, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                //错误码code和错误描述desc，可用于定位请求失败原因
                Log.e(tag, "login failed. code: " + code + " errmsg: " + desc);
            }

            @Override
            public void onSuccess() {
                Log.e(tag, "login succ");
            }
        });


        // A new listener is registered on every initTIM call and removed again in onDestroy.
        // Returning false below lets other listeners receive the same messages too.
        TIMManager.getInstance().addMessageListener(messageListener = new TIMMessageListener() {//消息监听器
            @Override
            public boolean onNewMessages(List<TIMMessage> list) {//消息监听回调
                // Logs the batch size before walking it, since one callback can deliver several
                // messages.
                Log.e("TIMMessage", list.size() + "");

                for (TIMMessage msg : list) {
                    // Every element of every message is checked, but only Text elements change the
                    // view.
                    for (int i = 0; i < msg.getElementCount(); ++i) {
                        TIMElem elem = msg.getElement(i);

                        //获取当前元素的类型
                        TIMElemType elemType = elem.getType();
                        Log.e(tag, "elem type: " + elemType.name());
                        if (elemType == TIMElemType.Text) {
                            //处理文本消息
                            TIMTextElem e = (TIMTextElem) elem;
                            // Appends a line to the running transcript: with "a" shown, sender
                            // "u1" and text "hi", the view becomes "a\nu1：hi".
                            text.setText(text.getText().toString() + "\n" + msg.getMsg().getSender() + "：" + e.getText());
                        } else if (elemType == TIMElemType.Image) {

                        }
                    }
                }
                return false; //返回true将终止回调链，不再调用下一个新消息监听器
            }
        });

        // The send listener is attached once, when the IM session is set up, so sending works
        // before any incoming message has arrived.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The conversation is always C2C with the hard-coded identifier "13000000000",
                // whatever the logged-in user is.
                TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "13000000000");
                TIMMessage msg=new TIMMessage();
                TIMTextElem elem=new TIMTextElem();
                // Concatenating with "" turns the input into a plain String for the text element;
                // an empty input still gives a message.
                elem.setText(""+edit.getText().toString());
                // addElement returns 0 on success; any other value is logged and the message is
                // not sent.
                if(msg.addElement(elem)!=0){
                    Log.e(tag,"addElement failed");
                } else {
                    conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
                        @Override
                        public void onError(int code, String desc) {
                            Log.e(tag, "send message failed. code: " + code + " errmsg: " + desc);
                            Toast.makeText(TIMDemoActivity.this,"send message failed. code: " + code + " errmsg: " + desc,Toast.LENGTH_SHORT).show();
                        }
                        @Override
                        public void onSuccess(TIMMessage msg) {
                            Log.e(tag, "SendMsg ok");
                            // On success the sent message's text elements are echoed into the
                            // transcript like incoming ones, and the input is cleared for each
                            // text element found.
                            for (int i = 0; i < msg.getElementCount(); ++i) {
                                TIMElem elem = msg.getElement(i);

                                //获取当前元素的类型
                                TIMElemType elemType = elem.getType();
                                Log.e(tag, "elem type: " + elemType.name());
                                if (elemType == TIMElemType.Text) {
                                    //处理文本消息
                                    TIMTextElem e = (TIMTextElem) elem;
                                    text.setText(text.getText().toString() + "\n" + msg.getMsg().getSender() + "：" + e.getText());
                                    edit.setText("");
                                }
                            }
                            // The success toast shows after the loop whether or not a text element
                            // was found.
                            Toast.makeText(TIMDemoActivity.this ,"发送成功",Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // messageListener is null if initTIM never ran, for example while the credential request
        // is still pending or its reply failed.
        TIMManager.getInstance().removeMessageListener(messageListener);
    }

    private void request() {
        // A parameterless GET whose reply reaches the handler under "/api/order/detail", where the
        // IM credentials are cached and initTIM is called.
        oneHttpClient.setHandler(handler).setConnector(OneHttpClient.GET).setMethod("/api/order/detail").request();
    }
}
