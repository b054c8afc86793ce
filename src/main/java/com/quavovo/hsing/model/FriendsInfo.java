/*
 * Data record for one user entry, holding avatar, nick, uid and related values. Its fields are
 * public and also have getters and setters, so both paths read and write the same state.
 * parseFromJson builds an instance from an org.json JSONObject by turning it into text and handing
 * that to JsonParser.
 */
package com.quavovo.hsing.model;

import com.quavovo.hsing.utils.gson.JsonParser;

import java.io.Serializable;

import org.json.JSONObject;

public class FriendsInfo implements Serializable {

    public String avatar;
    public String nick;
    public int uid;
    public int isBanned;

    /**
     * An instance made with new, or by a parser that keeps field initializers, reads -1 here until
     * setType or the parsed data supplies a value.
     */
    public int type = -1;

    /**
     * getOnline and setOnline pass the array reference itself, so changes made through either one
     * are shared with the caller.
     */
    public int[] online;
    public String tag;

    public String sign;

    public String star;

    public int relation;
    public int total;
    public String value;
    public String value_all;
    public String cp_name;

    public int symbol;
    public int in_room;

    /**
     * Serializes the JSONObject with toString, then parses that text back with
     * JsonParser.fromJson. A null argument throws NullPointerException at toString.
     */
    public static FriendsInfo parseFromJson(JSONObject json) {
        return JsonParser.fromJson(json.toString(), FriendsInfo.class);
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCp_name() {
        return cp_name;
    }

    public int getIn_room() {
        return in_room;
    }

    public int getIsBanned() {
        return isBanned;
    }

    public String getNick() {
        return nick;
    }

    public int[] getOnline() {
        return online;
    }

    public int getRelation() {
        return relation;
    }

    public String getSign() {
        return sign;
    }

    public String getStar() {
        return star;
    }

    public int getSymbol() {
        return symbol;
    }

    public String getTag() {
        return tag;
    }

    public int getTotal() {
        return total;
    }

    public int getType() {
        return type;
    }

    public int getUid() {
        return uid;
    }

    public String getValue() {
        return value;
    }

    public String getValue_all() {
        return value_all;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCp_name(String cp_name) {
        this.cp_name = cp_name;
    }

    public void setIn_room(int in_room) {
        this.in_room = in_room;
    }

    public void setIsBanned(int isBanned) {
        this.isBanned = isBanned;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setOnline(int[] online) {
        this.online = online;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public void setSymbol(int symbol) {
        this.symbol = symbol;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setValue_all(String value_all) {
        this.value_all = value_all;
    }
}
