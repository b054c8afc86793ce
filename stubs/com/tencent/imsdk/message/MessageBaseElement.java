package com.tencent.imsdk.message;

/** Stand-in for the Tencent IM SDK's MessageBaseElement (not in the served imsdk 5.1.62): one element of a message. */
public class MessageBaseElement {
    protected int elementType;

    public int getElementType() {
        return elementType;
    }
}
