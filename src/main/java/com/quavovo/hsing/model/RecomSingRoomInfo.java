/*
 * Serializable holder of song-related strings, two int ids and a list of UlistBean entries. Each
 * entry has an avatar and a uid mapped by a Gson annotation.
 */
package com.quavovo.hsing.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RecomSingRoomInfo implements Serializable {

    private String path;
    private String lyric;
    private String fromAvatar;
    private String artist;

    /**
     * Returned by reference from getUlist, and null when never set.
     */
    private List<UlistBean> ulist;

    /**
     * rid and uid are plain ints that read 0 when not set.
     */
    private int rid;
    private String name;
    private int uid;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public String getLyric() {
        return lyric;
    }

    public void setLyric(String lyric) {
        this.lyric = lyric;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getFromAvatar() {
        return fromAvatar;
    }

    public void setFromAvatar(String fromAvatar) {
        this.fromAvatar = fromAvatar;
    }

    public List<UlistBean> getUlist() {
        return ulist;
    }

    public void setUlist(List<UlistBean> ulist) {
        this.ulist = ulist;
    }

    public static class UlistBean {
        private String avatar;
        /**
         * Gson reads and writes this field under the JSON key "uid", so renaming uidX in Java
         * leaves the key unchanged. The value stays a String, unlike the int uid of the outer
         * class.
         */
        @SerializedName("uid")
        private String uidX;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        /**
         * Returns the String as mapped from "uid", with no parsing to int.
         */
        public String getUidX() {
            return uidX;
        }

        public void setUidX(String uidX) {
            this.uidX = uidX;
        }
    }
}
