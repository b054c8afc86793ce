/*
 * Serializable model of an activity list: an outer list of ListBean entries. Each entry holds one
 * activity's ids, texts, time and colour strings, counts, status, theme and a list of participant
 * uid and avatar pairs. Nothing here parses or checks the values; every getter returns the stored
 * field or list reference as it was set.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.List;

public class ActList implements Serializable {
    /**
     * Null until setList is called; getList hands back the same list object, so changes made
     * through it show up in this model.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One activity entry; strings such as times and colours are stored exactly as received, and
     * any parsing is left to whoever reads them.
     */
    public static class ListBean implements Serializable {
        private String actId;
        /**
         * The boxed Integer fields rid, status, usercnt and joinUser read as null when never set,
         * not 0.
         */
        private Integer rid;
        private String pic_url;
        private String topic;
        /**
         * beginTime and endTime are kept as strings with no date parsing, so any ordering or range
         * check has to convert them first.
         */
        private String beginTime;
        private String endTime;
        private String bulletin;
        /**
         * beginColor and endColor are stored unchanged; nothing in this class checks their format.
         */
        private String beginColor;
        private String endColor;
        private Integer status;
        private Integer usercnt;
        private Integer joinUser;
        private String themeName;
        private String themeImage;
        private List<UserListBean> userList;
        /**
         * Primitive boolean, false by default. It is exposed through getJoin and setJoin rather
         * than the isJoin field name, so bean-based tools see a property called join.
         */
        private boolean isJoin;

        public String getActId() {
            return actId;
        }

        public String getBeginColor() {
            return beginColor;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public String getBulletin() {
            return bulletin;
        }

        public String getEndColor() {
            return endColor;
        }

        public String getEndTime() {
            return endTime;
        }

        public Integer getJoinUser() {
            return joinUser;
        }

        public String getPic_url() {
            return pic_url;
        }

        public Integer getRid() {
            return rid;
        }

        public Integer getStatus() {
            return status;
        }

        public String getThemeImage() {
            return themeImage;
        }

        public String getThemeName() {
            return themeName;
        }

        public String getTopic() {
            return topic;
        }

        public List<UserListBean> getUserList() {
            return userList;
        }

        public Integer getUsercnt() {
            return usercnt;
        }

        public void setActId(String actId) {
            this.actId = actId;
        }

        public void setBeginColor(String beginColor) {
            this.beginColor = beginColor;
        }

        public void setBeginTime(String beginTime) {
            this.beginTime = beginTime;
        }

        public void setBulletin(String bulletin) {
            this.bulletin = bulletin;
        }

        public void setEndColor(String endColor) {
            this.endColor = endColor;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setJoinUser(Integer joinUser) {
            this.joinUser = joinUser;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        public void setRid(Integer rid) {
            this.rid = rid;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

        public void setThemeImage(String themeImage) {
            this.themeImage = themeImage;
        }

        public void setThemeName(String themeName) {
            this.themeName = themeName;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

        public void setUserList(List<UserListBean> userList) {
            this.userList = userList;
        }

        public void setUsercnt(Integer usercnt) {
            this.usercnt = usercnt;
        }

        /**
         * Returns the raw flag; the getter does not use the is prefix usual for booleans.
         */
        public boolean getJoin() {
            return isJoin;
        }

        public void setJoin(boolean join) {
            isJoin = join;
        }

        /**
         * Minimal participant entry pairing a uid with an avatar string, held in userList.
         */
        public static class UserListBean implements Serializable {
            private Integer uid;
            private String avatar;

            public String getAvatar() {
                return avatar;
            }

            public Integer getUid() {
                return uid;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public void setUid(Integer uid) {
                this.uid = uid;
            }

        }
    }
}
