/** Stand-in for the old (3.x/4.0) Tencent IM SDK's TIMSNSChangeInfo (com.tencent.imsdk): a friendship change, named by the listeners' signatures only; written from the app's callers. */
package com.tencent.imsdk;

public class TIMSNSChangeInfo {
}
