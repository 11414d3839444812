/** Stand-in for the old (3.x/4.0) Tencent IM SDK's TIMGroupTipsType (com.tencent.imsdk): the kind of a group tip, written from the app's callers. */
package com.tencent.imsdk;

public enum TIMGroupTipsType {
    Join, Quit, Kick, ModifyGroupInfo, ModifyMemberInfo
}
