/*
 * Serializable record combining user details, song and lyric fields, counters and a nested
 * RecomSingRoomInfo. Nearly every field is private with a plain getter and setter. The exceptions
 * are sex and baseSex, held as String and returned as int, and isPlaying, a flag with
 * boolean-style accessors. Four constants give the named values of the model field.
 */
package com.quavovo.hsing.model;

import android.text.TextUtils;

import com.quavovo.hsing.utils.Utils;

import java.io.Serializable;
import java.util.List;

public class RecomItem implements Serializable {

    /**
     * Named values 0 to 3 for model. An unset model reads as 0, which equals MODEL_PART.
     */
    public static final int MODEL_PART = 0;
    public static final int MODEL_INTACT = 1;
    public static final int MODEL_SING = 2;
    public static final int MODEL_CHORUS = 3;

    /**
     * usid and uid are separate ids, each with its own accessors; from_usid and fromUid likewise
     * stand apart from them.
     */
    private int usid;
    private int uid;
    private String nick;
    private String avatar;
    private int age;
    private String zone;
    private String typename;
    private String smalltype;
    private String smalltypename;
    private int musicId;
    private String name;
    private int model;
    private int fromUid;
    private String fromAvatar;
    /**
     * A boolean whose accessor is isHas_sing, while singcnt is an independent int; neither is
     * derived from the other.
     */
    private boolean has_sing;
    private int singcnt;
    private int from_usid;
    private int comments;
    private int likes;
    /**
     * An int rather than a boolean; getLike_flag returns it as stored, with no mapping to true or
     * false.
     */
    private int like_flag;
    private String lyric_second;
    private String lyric_first;
    private String bottle;
    private String artist;
    /**
     * Stored as String and exposed as int through getSex, so setSex takes text.
     */
    private String sex;
    /**
     * A plain int with no named values in this class, unlike model.
     */
    private int cardType;
    private int cartoonAvatar;

    private RecomSingRoomInfo singRoomInfo;
    /**
     * getOnline returns this stored reference, so callers share it and can change it.
     */
    private List<Integer> online;

    private String fromUrl;
    private String desc;
    /**
     * Not tied to any other field; only setPlaying changes it.
     */
    private boolean isPlaying;// 是否正在播放？

    /**
     * Like sex, kept as text; getBaseSex returns an int.
     */
    private String baseSex;
    private int baseDuration;

    /**
     * An int kept apart from the avatar string; nothing here links the two.
     */
    private int avatarRid;

    public int getUsid() {
        return usid;
    }

    public void setUsid(int usid) {
        this.usid = usid;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getSmalltype() {
        return smalltype;
    }

    public void setSmalltype(String smalltype) {
        this.smalltype = smalltype;
    }

    public String getSmalltypename() {
        return smalltypename;
    }

    public void setSmalltypename(String smalltypename) {
        this.smalltypename = smalltypename;
    }

    public int getMusicId() {
        return musicId;
    }

    public void setMusicId(int musicId) {
        this.musicId = musicId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getModel() {
        return model;
    }

    /**
     * Accepts any int, including values outside MODEL_PART to MODEL_CHORUS.
     */
    public void setModel(int model) {
        this.model = model;
    }

    public int getFromUid() {
        return fromUid;
    }

    public void setFromUid(int fromUid) {
        this.fromUid = fromUid;
    }

    public String getFromAvatar() {
        return fromAvatar;
    }

    public void setFromAvatar(String fromAvatar) {
        this.fromAvatar = fromAvatar;
    }

    public boolean isHas_sing() {
        return has_sing;
    }

    public void setHas_sing(boolean has_sing) {
        this.has_sing = has_sing;
    }

    public int getSingcnt() {
        return singcnt;
    }

    public void setSingcnt(int singcnt) {
        this.singcnt = singcnt;
    }

    public int getFrom_usid() {
        return from_usid;
    }

    public void setFrom_usid(int from_usid) {
        this.from_usid = from_usid;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getLike_flag() {
        return like_flag;
    }

    public void setLike_flag(int like_flag) {
        this.like_flag = like_flag;
    }

    public String getLyric_second() {
        return lyric_second;
    }

    public void setLyric_second(String lyric_second) {
        this.lyric_second = lyric_second;
    }

    public String getBottle() {
        return bottle;
    }

    public void setBottle(String bottle) {
        this.bottle = bottle;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    /**
     * Null or empty gives 0; otherwise Integer.parseInt runs, so "2" gives 2 and text such as
     * "male" throws NumberFormatException.
     */
    public int getSex() {
        return TextUtils.isEmpty(sex) ? 0 : Integer.parseInt(sex);
    }

    public void setSex(String sex) {
        this.sex = sex;
    }


    /**
     * Returns the nested object itself, so changes made through it alter this item's data.
     */
    public RecomSingRoomInfo getSingRoomInfo() {
        return singRoomInfo;
    }

    public void setSingRoomInfo(RecomSingRoomInfo singRoomInfo) {
        this.singRoomInfo = singRoomInfo;
    }

    public List<Integer> getOnline() {
        return online;
    }

    public void setOnline(List<Integer> online) {
        this.online = online;
    }

    public String getLyric_first() {
        return lyric_first;
    }

    public void setLyric_first(String lyric_first) {
        this.lyric_first = lyric_first;
    }

    public String getFromUrl() {
        return fromUrl;
    }

    /**
     * Stores the argument in fromUrl as given, with no checking of its form.
     */
    public void setFromUrl(String fromUr) {
        this.fromUrl = fromUr;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }


    /**
     * Named isPlaying and setPlaying rather than get and set, following the boolean accessor form.
     */
    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }


    public int getBaseSex() {
        // Null or empty gives 0. Other text goes to Utils.parseIntSafe instead of
        // Integer.parseInt, so it takes a different parsing path from getSex.
        return TextUtils.isEmpty(baseSex) ? 0 : Utils.parseIntSafe(baseSex);
    }

    public void setBaseSex(String baseSex) {
        this.baseSex = baseSex;
    }

    public int getCartoonAvatar() {
        return cartoonAvatar;
    }

    public void setCartoonAvatar(int cartoonAvatar) {
        this.cartoonAvatar = cartoonAvatar;
    }

    public int getBaseDuration() {
        return baseDuration;
    }

    public void setBaseDuration(int baseDuration) {
        this.baseDuration = baseDuration;
    }


    public int getAvatarRid() {
        return avatarRid;
    }

    public void setAvatarRid(int avatarRid) {
        this.avatarRid = avatarRid;
    }


}
