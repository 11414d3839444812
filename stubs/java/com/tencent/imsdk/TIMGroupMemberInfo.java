/** Stand-in for the old (3.x/4.0) Tencent IM SDK's TIMGroupMemberInfo (com.tencent.imsdk): a group member, named by the listeners' signatures only; written from the app's callers. */
package com.tencent.imsdk;

public class TIMGroupMemberInfo {
}
