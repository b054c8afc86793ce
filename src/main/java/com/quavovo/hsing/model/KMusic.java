package com.quavovo.hsing.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A song in a singing room's song list: the song itself, who requested it (propers), and its
 * state in the room (added, loaded, sung, singing).
 */
public class KMusic implements Serializable {
    private int id;
    private String name;
    @SerializedName(value = "singer", alternate = {"artist"})
    private String singer;
    private String url;
    private String lyric;
    private int level;
    private PropersBean propers;
    private boolean add;
    private boolean loaded;
    private boolean sing;
    private boolean singing;

    /**
     * Takes the song's own info (name, singer, url, lyric) from the same song fetched from the
     * server; the room state and requester stay.
     */
    public void copyMusic(KMusic music) {
        name = music.name;
        singer = music.singer;
        url = music.url;
        lyric = music.lyric;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSinger() {
        return singer;
    }

    public String getUrl() {
        return url;
    }

    public String getLyric() {
        return lyric;
    }

    public int getLevel() {
        return level;
    }

    public PropersBean getPropers() {
        return propers;
    }

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isSing() {
        return sing;
    }

    public void setSing(boolean sing) {
        this.sing = sing;
    }

    public boolean isSinging() {
        return singing;
    }

    public void setSinging(boolean singing) {
        this.singing = singing;
    }

    /**
     * The user who requested the song, and who it was requested for (from_uid).
     */
    public static class PropersBean implements Serializable {
        private String uid;
        private String nick;
        private String avatar;
        private String medal;
        private int from_uid;
        private String from_avatar;

        public String getUid() {
            return uid;
        }

        public String getNick() {
            return nick;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getMedal() {
            return medal;
        }

        public int getFrom_uid() {
            return from_uid;
        }

        public String getFrom_avatar() {
            return from_avatar;
        }
    }
}
