/*
 * Serializable holder of three text fields, cfc_txt, sms_txt and subscribes_txt, plus an int type,
 * with plain getters and setters and no checks on any value.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

public class FcStatus implements Serializable{
    private String cfc_txt;
    private String sms_txt;
    private String subscribes_txt;
    /**
     * type accepts any int; nothing here restricts its range or ties it to the text fields.
     */
    private int type;

    public String getCfc_txt() {
        return cfc_txt;
    }

    public String getSms_txt() {
        return sms_txt;
    }

    public String getSubscribes_txt() {
        return subscribes_txt;
    }

    public int getType() {
        return type;
    }

    public void setCfc_txt(String cfc_txt) {
        this.cfc_txt = cfc_txt;
    }

    public void setSms_txt(String sms_txt) {
        this.sms_txt = sms_txt;
    }

    public void setSubscribes_txt(String subscribes_txt) {
        this.subscribes_txt = subscribes_txt;
    }

    public void setType(int type) {
        this.type = type;
    }
}
