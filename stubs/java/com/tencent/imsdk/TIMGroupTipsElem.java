/** Stand-in for the old (3.x/4.0) Tencent IM SDK's TIMGroupTipsElem (com.tencent.imsdk): a group tip (the in-process stand-in has no groups, so it never makes one), written from the app's callers. */
package com.tencent.imsdk;

public class TIMGroupTipsElem extends TIMElem {
    private final TIMGroupTipsType tipsType;

    TIMGroupTipsElem(TIMGroupTipsType tipsType) {
        this.tipsType = tipsType;
    }

    public TIMGroupTipsType getTipsType() {
        return tipsType;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.GroupTips;
    }
}
