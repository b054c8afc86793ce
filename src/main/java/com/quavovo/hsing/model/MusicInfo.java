/*
 * Serializable holder that pairs one music record with a list of user records; both nested types
 * are plain getter and setter beans. No class here declares a serialVersionUID, so Java computes
 * one from the class shape, and adding or renaming fields makes previously serialized instances
 * fail to deserialize.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.List;

public class MusicInfo implements Serializable {

    private MusicInfoBean music_info;
    /**
     * Java serialization of the outer object also writes this list and its elements, which is why
     * UserInfoBean implements Serializable. The runtime List implementation must be serializable
     * too, or writing throws NotSerializableException.
     */
    private List<UserInfoBean> user_info;

    public MusicInfoBean getMusic_info() {
        return music_info;
    }

    public List<UserInfoBean> getUser_info() {
        return user_info;
    }

    public void setMusic_info(MusicInfoBean music_info) {
        this.music_info = music_info;
    }

    public void setUser_info(List<UserInfoBean> user_info) {
        this.user_info = user_info;
    }

    /**
     * Holds artist, name, id, type and two lyric strings; it must be Serializable because the
     * outer class stores an instance in a non-transient field.
     */
    public static class MusicInfoBean implements Serializable{

        private String artist;
        private int id;
        private String lyric_first;
        private String lyric_second;
        private String name;
        private int type;

        public String getArtist() {
            return artist;
        }

        public int getId() {
            return id;
        }

        public String getLyric_first() {
            return lyric_first;
        }

        public String getLyric_second() {
            return lyric_second;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public void setArtist(String artist) {
            this.artist = artist;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLyric_first(String lyric_first) {
            this.lyric_first = lyric_first;
        }

        public void setLyric_second(String lyric_second) {
            this.lyric_second = lyric_second;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    public static class UserInfoBean implements  Serializable{

        private String avatar;
        private int uid;

        public String getAvatar() {
            return avatar;
        }

        public int getUid() {
            return uid;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }
    }
}
