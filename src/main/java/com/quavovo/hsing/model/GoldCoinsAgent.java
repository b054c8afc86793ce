/*
 * Serializable row with avatar, nick, an int orders and uid, plus plain getters and setters.
 * GoldCoinsAgentListViewModel receives lists of it from its HTTPS request.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

public class GoldCoinsAgent implements Serializable {
    private String avatar;
    private String nick;
    private int orders;
    private int uid;

    public String getAvatar() {
        return avatar;
    }

    public String getNick() {
        return nick;
    }

    public int getOrders() {
        return orders;
    }

    public int getUid() {
        return uid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setOrders(int orders) {
        this.orders = orders;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
