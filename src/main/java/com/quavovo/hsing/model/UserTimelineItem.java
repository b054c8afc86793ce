/*
 * Holds one timeline entry: track and lyric text, author details, counters, a type code and a
 * second group of sender fields. parseFromJson builds an instance from an org.json object, and
 * Gson fills the private fields by exact name. Apart from isPlaying, every field has a plain
 * getter and setter. isPlaying is public and has no accessor, so UI code can flip it directly
 * while the parsed data stays in the private fields.
 */
package com.quavovo.hsing.model;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONObject;

public class UserTimelineItem implements Serializable {
    /**
     * Constant values intended for the type field; nothing in this class compares type against
     * them or rejects other values.
     */
    public static final int TYPE_BOTTLE = 1;
    public static final int TYPE_LEADSINGER = 2;
    private long addtime;
    private String name;
    private String url;
    private String path;
    private String type_name;
    private String desc;
    private String duration;
    private String lyric_first;
    private String lyric_second;
    private String avatar;
    private String nick;
    private String artist;
    private int musicId;
    private String torrent_id;
    private int id;
    private int model;
    private int uid;
    private int type;
    private int comments;
    private int likes;

    /**
     * Public and outside the getter and setter pattern. Gson would still fill it if the JSON
     * carried an isPlaying key, and it is included when an instance is serialized.
     */
    public boolean isPlaying;

    /**
     * Turns the JSONObject back into text and lets a fresh Gson map keys onto fields by their
     * exact names. For example, "lyric_first" fills lyric_first and "fromAvatar" fills fromAvatar.
     * Keys with no matching field are ignored, and fields with no key keep 0 or null. A null
     * jsonObj throws NullPointerException at toString.
     */
    public static UserTimelineItem parseFromJson(JSONObject jsonObj) {
        return new Gson().fromJson(jsonObj.toString(), UserTimelineItem.class);
    }

    public long getAddtime() {
        return addtime;
    }

    public String getArtist() {
        return artist;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getComments() {
        return comments;
    }

    public String getDesc() {
        return desc;
    }

    public String getDuration() {
        return duration;
    }

    public String getLyric_first() {
        return lyric_first;
    }

    public String getLyric_second() {
        return lyric_second;
    }

    public int getId() {
        return id;
    }

    public int getLikes() {
        return likes;
    }

    public int getModel() {
        return model;
    }

    public int getMusicId() {
        return musicId;
    }

    public String getName() {
        return name;
    }

    public String getNick() {
        return nick;
    }

    public String getPath() {
        return path;
    }

    public String getTorrent_id() {
        return torrent_id;
    }

    public int getType() {
        return type;
    }

    public String getType_name() {
        return type_name;
    }

    public int getUid() {
        return uid;
    }

    public String getUrl() {
        return url;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setLyric_first(String lyric_first) {
        this.lyric_first = lyric_first;
    }

    public void setLyric_second(String lyric_second) {
        this.lyric_second = lyric_second;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public void setMusicId(int musicId) {
        this.musicId = musicId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTorrent_id(String torrent_id) {
        this.torrent_id = torrent_id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Second group of fields, parsed by the same name matching as the rest. Their names mix
     * camelCase (fromAvatar) and snake_case (from_uid), so the JSON keys must match each spelling
     * exactly.
     */
    private String fromAvatar;
    private int from_uid;
    private int from_usid;
    private int like_flag;
    private int rank;

    public String getFromAvatar() {
        return fromAvatar;
    }

    public int getFrom_uid() {
        return from_uid;
    }

    public int getFrom_usid() {
        return from_usid;
    }

    public int getLike_flag() {
        return like_flag;
    }

    public int getRank() {
        return rank;
    }

    public void setFromAvatar(String fromAvatar) {
        this.fromAvatar = fromAvatar;
    }

    public void setFrom_uid(int from_uid) {
        this.from_uid = from_uid;
    }

    public void setFrom_usid(int from_usid) {
        this.from_usid = from_usid;

    }

    public void setLike_flag(int like_flag) {
        this.like_flag = like_flag;
    }

    public void setRank(int rank) {
        this.rank = rank;

    }
}
