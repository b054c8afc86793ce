/*
 * Serializable holder of four int counters with plain getters and setters and no logic.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

public class OnlineCount implements Serializable{

    private int disable;
    private int match_count;
    private int user_count;
    /**
     * payCoins is the only camel-case field, so any mapper that binds by field name expects it
     * exactly as spelled, unlike the snake-case fields.
     */
    private int payCoins;

    public int getDisable() {
        return disable;
    }

    public int getMatch_count() {
        return match_count;
    }

    public int getUser_count() {
        return user_count;
    }

    public void setDisable(int disable) {
        this.disable = disable;
    }

    public void setMatch_count(int match_count) {
        this.match_count = match_count;
    }

    public void setUser_count(int user_count) {
        this.user_count = user_count;
    }

    public int getPayCoins() {
        return payCoins;
    }

    public void setPayCoins(int payCoins) {
        this.payCoins = payCoins;
    }
}
