package com.quavovo.hsing.model;

import java.util.List;

/**
 * A user's place in a room's contribution ranking; level is the vip level as text.
 */
public class RoomUserRankInfo {
    private int uid;
    private String nick;
    private String avatar;
    private int score;
    private int rank;
    private String level;
    private List<String> medal;

    public int getUid() {
        return uid;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getScore() {
        return score;
    }

    public int getRank() {
        return rank;
    }

    public String getLevel() {
        return level;
    }

    public List<String> getMedal() {
        return medal;
    }
}
