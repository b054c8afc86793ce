/*
 * Serializable intimacy bean in which the level is an int and the other counters are held as
 * strings. The getters for current, couple and image-send intimacy and for the next level parse
 * those strings on each read, while the experience values come back as raw strings.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

public class IntimacyInfo implements Serializable {
    private int lv;
    private String nextLv;
    private String cpIntimacy, intimacy, nextLvExp, aCoinExp, sendImgIntimacy, aMsgExp;

    /**
     * Parsing happens here rather than in the setter, so a null or non-numeric value throws
     * NumberFormatException only when read; getIntimacy, getNextLv and getSendImgIntimacy behave
     * the same way.
     */
    public int getCpIntimacy() {
        return Integer.parseInt(cpIntimacy);
    }

    public int getIntimacy() {
        return Integer.parseInt(intimacy);
    }

    public int getLv() {
        return lv;
    }

    public int getNextLv() {
        return Integer.parseInt(nextLv);
    }

    public String getNextLvExp() {
        return nextLvExp;
    }

    public int getSendImgIntimacy() {
        return Integer.parseInt(sendImgIntimacy);
    }

    public void setCpIntimacy(String cpIntimacy) {
        this.cpIntimacy = cpIntimacy;
    }

    public void setIntimacy(String intimacy) {
        this.intimacy = intimacy;
    }

    public void setLv(int lv) {
        this.lv = lv;
    }

    public void setNextLv(String nextLv) {
        this.nextLv = nextLv;
    }

    public void setNextLvExp(String nextLvExp) {
        this.nextLvExp = nextLvExp;
    }

    public void setSendImgIntimacy(String sendImgIntimacy) {
        this.sendImgIntimacy = sendImgIntimacy;
    }


    public String getaCoinExp() {
        return aCoinExp;
    }

    public void setaCoinExp(String a_coin_exp) {
        this.aCoinExp = a_coin_exp;
    }

    public String getaMsgExp() {
        return aMsgExp;
    }

    public void setaMsgExp(String a_msg_exp) {
        this.aMsgExp = a_msg_exp;
    }
}
