/*
 * Mutable holder for one gift's id, name, picture url, price, two payment flags and an optional
 * sender; every setter stores its value with no checks, so fields never set stay 0, false or null.
 */
package com.km.kroom.entity;

import com.quavovo.hsing.model.KRoomUserInfo;

/**
 * A gift of the draw-and-guess game: the catalog entry (paid in beans or coins) or, with from
 * set, one that a user sent.
 */
public class DrawGiftItem {
    private int gid;
    private String name;
    private String url;
    private int price;
    /**
     * bean and coin are separate flags, and nothing here keeps them exclusive, so both or neither
     * may be true.
     */
    private boolean bean;
    private boolean coin;
    /**
     * Null until setFrom is called, whichever constructor was used.
     */
    private KRoomUserInfo from;

    public DrawGiftItem() {
    }

    /**
     * Sets only the id; name, url, price and the flags keep their defaults.
     */
    public DrawGiftItem(int gid) {
        this.gid = gid;
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public boolean isBean() {
        return bean;
    }

    public void setBean(boolean bean) {
        this.bean = bean;
    }

    public boolean isCoin() {
        return coin;
    }

    public void setCoin(boolean coin) {
        this.coin = coin;
    }

    public KRoomUserInfo getFrom() {
        return from;
    }

    public void setFrom(KRoomUserInfo from) {
        this.from = from;
    }
}
