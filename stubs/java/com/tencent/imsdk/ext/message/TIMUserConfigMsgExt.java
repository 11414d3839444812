/** Stand-in for the old (3.x/4.0) Tencent IM SDK's TIMUserConfigMsgExt (com.tencent.imsdk.ext.message): the message options of a TIMUserConfig, written from the app's callers. */
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMUserConfig;

public class TIMUserConfigMsgExt extends TIMUserConfig {
    public TIMUserConfigMsgExt(TIMUserConfig config) {
        super(config);
    }

    /** Whether messages are kept in local storage. */
    public TIMUserConfigMsgExt enableStorage(boolean enable) {
        messageStorage = enable;
        return this;
    }

    public TIMUserConfigMsgExt enableReadReceipt(boolean enable) {
        readReceipt = enable;
        return this;
    }
}
