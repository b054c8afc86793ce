/*
 * Stores nick, avatar, score and subs as given, plus a uid kept as a string that getUid turns into
 * an int.
 */
package com.quavovo.hsing.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 小游戏你画我猜的玩家列表
 */
public class DrawGameGradeUserItem implements Serializable {

    private String nick;
    /**
     * Kept as a String so that setUid takes the raw text; only getUid converts it.
     */
    private String uid;
    private String avatar;
    /**
     * 本次获得的分数
     */
    private int score;
    /**
     * 本次获得的订阅人数
     */
    private int subs;

    public String getAvatar() {
        return avatar;
    }

    public String getNick() {
        return nick;
    }

    public int getScore() {
        return score;
    }

    public int getSubs() {
        return subs;
    }

    /**
     * A null or empty uid, or the literal text "null", gives 0. Otherwise Integer.parseInt runs,
     * so "123" gives 123 and a non-numeric string throws NumberFormatException.
     */
    public int getUid() {
        return !TextUtils.isEmpty(uid) && !uid.equals("null") ? Integer.parseInt(uid) : 0;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSubs(int subs) {
        this.subs = subs;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
