/** Stand-in for the old (3.x/4.0) Tencent IM SDK's TIMMessage (com.tencent.imsdk): a message of elements with its sender, written from the app's callers. */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elements = new ArrayList<>();
    private String sender = "";

    /** Returns 0 when the element was added. */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elements.add(elem);
        return 0;
    }

    public int getElementCount() {
        return elements.size();
    }

    public TIMElem getElement(int i) {
        return elements.get(i);
    }

    /** The message's envelope. */
    public Msg getMsg() {
        return new Msg();
    }

    void setSender(String sender) {
        this.sender = sender;
    }

    public class Msg {
        /** The user ID of the sender. */
        public String getSender() {
            return sender;
        }
    }
}
