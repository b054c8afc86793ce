/*
 * Serializable bean for one user in the video chat list, with private fields read and changed only
 * through getters and setters.
 */
package com.sq.pair.entity;

import java.io.Serializable;

public class VideoChatUser implements Serializable {

    /**
     * uid, sex and age are ints here, whereas AccostUser keeps sex and age as strings, so values
     * cannot be copied between the two without conversion.
     */
    private int uid;
    private int sex;
    private String nick;
    private int age;
    private String video_url;
    private int video_coin;
    /**
     * is_priority and is_recommend are plain ints; nothing in this class checks or interprets
     * their values.
     */
    private int is_priority;
    private String img_url;
    private int is_recommend;
    private boolean isPlayVideo;

    public int getAge() {
        return age;
    }

    public String getImg_url() {
        return img_url;
    }

    public int getIs_priority() {
        return is_priority;
    }

    public int getIs_recommend() {
        return is_recommend;
    }

    public String getNick() {
        return nick;
    }

    public int getSex() {
        return sex;
    }

    public int getUid() {
        return uid;
    }

    public int getVideo_coin() {
        return video_coin;
    }

    public String getVideo_url() {
        return video_url;
    }

    /**
     * Setters store the given value without any check, including negative numbers or null strings.
     */
    public void setAge(int age) {
        this.age = age;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setIs_priority(int is_priority) {
        this.is_priority = is_priority;
    }

    public void setIs_recommend(int is_recommend) {
        this.is_recommend = is_recommend;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setVideo_coin(int video_coin) {
        this.video_coin = video_coin;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

}
