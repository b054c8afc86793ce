/*
 * Serializable holder of a uid, an avatar string and an int friend value, each with a plain getter
 * and setter. avatar and friend are declared after the accessors that use them, which Java allows.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

public class VideoChatUserDetail implements Serializable {
    private int uid;

    public String getAvatar() {
        return avatar;
    }

    public int getFriend() {
        return friend;
    }

    public int getUid() {
        return uid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setFriend(int friend) {
        this.friend = friend;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    private String avatar;
    private int friend;
}
