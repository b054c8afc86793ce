/*
 * Serializable container whose private fields are reached through getter and setter pairs, with
 * three nested Serializable types: VipBean, PairingRetBean and LikeMeListBean. Some counts and ids
 * are stored as String and turned into int only inside their getters, so the setters take text
 * while the getters return numbers.
 */
package com.quavovo.hsing.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class PairUsers implements Serializable {

    /**
     * Kept as text; getLikeMeNums converts it, and setLikeMeNums takes the raw String.
     */
    private String likeMeNums;
    private int start;
    private int likeMeCnt;
    private List<PairingRetBean> pairing_ret;
    private List<LikeMeListBean> likeMeList;
    private int newPairingCount;
    private VipBean vip;

    public int getLikeMeCnt() {
        return likeMeCnt;
    }

    public List<LikeMeListBean> getLikeMeList() {
        return likeMeList;
    }

    /**
     * Null or empty text yields 0; otherwise Integer.parseInt runs on each call, so "12" gives 12
     * while " 12" or "abc" throws NumberFormatException.
     */
    public int getLikeMeNums() {
        return TextUtils.isEmpty(likeMeNums) ? 0 : Integer.parseInt(likeMeNums);
    }

    public int getNewPairingCount() {
        return newPairingCount;
    }

    public List<PairingRetBean> getPairing_ret() {
        return pairing_ret;
    }

    public int getStart() {
        return start;
    }

    public VipBean getVip() {
        return vip;
    }

    public void setLikeMeCnt(int likeMeCnt) {
        this.likeMeCnt = likeMeCnt;
    }

    public void setLikeMeList(List<LikeMeListBean> likeMeList) {
        this.likeMeList = likeMeList;
    }

    public void setLikeMeNums(String likeMeNums) {
        this.likeMeNums = likeMeNums;
    }

    public void setNewPairingCount(int newPairingCount) {
        this.newPairingCount = newPairingCount;
    }

    public void setPairing_ret(List<PairingRetBean> pairing_ret) {
        this.pairing_ret = pairing_ret;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setVip(VipBean vip) {
        this.vip = vip;
    }

    /**
     * Also the type of PairStatus.vip; etime is a public long with no accessors.
     */
    public static class VipBean implements Serializable{
        public long etime;
    }

    public static class PairingRetBean implements Serializable{

        private String uid;
        private String avatar;
        private long created_at;
        private String is_new;

        public String getAvatar() {
            return avatar;
        }

        public long getCreated_at() {
            return created_at;
        }

        /**
         * Same rule as getLikeMeNums: null or empty gives 0, "1" gives 1, and non-numeric text
         * throws.
         */
        public int getIs_new() {
            return TextUtils.isEmpty(is_new) ? 0 : Integer.parseInt(is_new);
        }

        /**
         * Parses the String uid on every read, with empty giving 0, unlike LikeMeListBean.getUid,
         * which returns the raw String.
         */
        public int getUid() {
            return TextUtils.isEmpty(uid) ? 0 : Integer.parseInt(uid);
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setCreated_at(long created_at) {
            this.created_at = created_at;
        }

        public void setIs_new(String is_new) {
            this.is_new = is_new;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }

    public static class LikeMeListBean implements Serializable{

        private String uid;
        private String avatar;

        public String getAvatar() {
            return avatar;
        }

        /**
         * Returns the stored text unchanged, including null.
         */
        public String getUid() {
            return uid;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
