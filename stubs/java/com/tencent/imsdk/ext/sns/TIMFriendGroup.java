/** Stand-in for the old (3.x/4.0) Tencent IM SDK's TIMFriendGroup (com.tencent.imsdk.ext.sns): a friend group, named by the listener's signature only; written from the app's callers. */
package com.tencent.imsdk.ext.sns;

public class TIMFriendGroup {
}
