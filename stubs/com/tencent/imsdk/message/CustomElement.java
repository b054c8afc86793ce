package com.tencent.imsdk.message;

/** Stand-in for the Tencent IM SDK's CustomElement (not in the served imsdk 5.1.62): a message element of custom data. */
public class CustomElement extends MessageBaseElement {
    private String description;

    public String getDescription() {
        return description;
    }
}
