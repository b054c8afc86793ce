/*
 * Serializable data for one gift message: string gid, url, name and special_url, and int from, to,
 * toSex, num and msgType, each with a plain getter and setter. No setter checks its value, so num
 * may be zero or negative, and from and to may hold any int.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

public class ImGiftItem implements Serializable {

    private String gid;
    private String url;
    private String name;
    /**
     * special_url is a field separate from url, and nothing here falls back from one to the other.
     */
    private String special_url;

    private int from;
    private int to;

    private int toSex;

    private int num;
    private int msgType;

    public int getFrom() {
        return from;
    }

    public String getGid() {
        return gid;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    public String getSpecial_url() {
        return special_url;
    }

    public int getTo() {
        return to;
    }

    public int getToSex() {
        return toSex;
    }

    public String getUrl() {
        return url;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setSpecial_url(String special_url) {
        this.special_url = special_url;
    }

    public void setTo(int to) {
        this.to = to;
    }

    public void setToSex(int toSex) {
        this.toSex = toSex;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
