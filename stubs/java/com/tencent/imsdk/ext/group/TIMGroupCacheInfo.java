/** Stand-in for the old (3.x/4.0) Tencent IM SDK's TIMGroupCacheInfo (com.tencent.imsdk.ext.group): a cached group, named by the listener's signature only; written from the app's callers. */
package com.tencent.imsdk.ext.group;

public class TIMGroupCacheInfo {
}
