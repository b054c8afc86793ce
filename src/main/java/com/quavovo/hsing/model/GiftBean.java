package com.quavovo.hsing.model;

import java.io.Serializable;

/**
 * A gift sent in a room or call, as the room event carries it: the gift, the sender's session,
 * the combo count and any prize it won.
 */
public class GiftBean implements Serializable {
    private int id;
    private String name;
    private String url;
    private String svga_url;
    private String session;
    /** combo count shown with the gift, as text */
    public String continuous;
    public int prize_type;
    public int prize_coins;
    public int prize_level;
    public int prize_percent;

    public int getGiftId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getSvga_url() {
        return svga_url;
    }

    public String getSession() {
        return session;
    }
}
