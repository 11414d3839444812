/** Stand-in for the old (3.x/4.0) Tencent IM SDK's TIMElem (com.tencent.imsdk): one element of a message, written from the app's callers. */
package com.tencent.imsdk;

public abstract class TIMElem {
    public abstract TIMElemType getType();
}
