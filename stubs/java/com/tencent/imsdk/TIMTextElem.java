/** Stand-in for the old (3.x/4.0) Tencent IM SDK's TIMTextElem (com.tencent.imsdk): a text element, written from the app's callers. */
package com.tencent.imsdk;

public class TIMTextElem extends TIMElem {
    private String text = "";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Text;
    }
}
