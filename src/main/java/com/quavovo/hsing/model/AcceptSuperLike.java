/*
 * Serializable holder for the result of accepting a super like: an int gotPinkJewel, a gift name
 * and URL, and pinkJewel kept as a string, each set and read through plain accessors.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

public class AcceptSuperLike implements Serializable {
    /**
     * Primitive int, so it reads 0 until set, while the three string fields start out null.
     */
    private int gotPinkJewel;
    private String giftName;
    private String giftUrl;
    private String pinkJewel;

    public String getGiftName() {
        return giftName;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public int getGotPinkJewel() {
        return gotPinkJewel;
    }

    public String getPinkJewel() {
        return pinkJewel;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public void setGiftUrl(String giftUrl) {
        this.giftUrl = giftUrl;
    }

    public void setGotPinkJewel(int gotPinkJewel) {
        this.gotPinkJewel = gotPinkJewel;
    }

    public void setPinkJewel(String pinkJewel) {
        this.pinkJewel = pinkJewel;
    }
}
