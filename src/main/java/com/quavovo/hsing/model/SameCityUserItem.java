package com.quavovo.hsing.model;

/**
 * A nearby user; active 2 means online now. Two items are the same user when their uids match.
 */
public class SameCityUserItem {
    private int uid;
    private String nick;
    private String cover;
    private int age;
    private int active;
    private String distance;

    public int getUid() {
        return uid;
    }

    public String getNick() {
        return nick;
    }

    public String getCover() {
        return cover;
    }

    public int getAge() {
        return age;
    }

    public int getActive() {
        return active;
    }

    public String getDistance() {
        return distance;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SameCityUserItem && ((SameCityUserItem) o).uid == uid;
    }

    @Override
    public int hashCode() {
        return uid;
    }
}
