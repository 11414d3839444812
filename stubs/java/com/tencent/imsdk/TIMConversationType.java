/** Stand-in for the old (3.x/4.0) Tencent IM SDK's TIMConversationType (com.tencent.imsdk), written from the app's callers. */
package com.tencent.imsdk;

public enum TIMConversationType {
    Invalid, C2C, Group, System
}
