/*
 * Serializable match result in two parts. cartInfo nests a score with match texts, and a friend
 * card with path, content, duration, score and a praise flag. pushUinfo describes the pushed user
 * with profile fields and a list of labels. All accessors are plain except getUser_labels, which
 * limits how many labels the caller sees.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MatchResInfo implements Serializable {

    /**
     * cartInfo : {"pushInfo":{"match_txt":[],"score":9},"friendCartInfo":{}}
     */

    private CartInfoBean cartInfo;
    /**
     * Stays null until setPushUinfo is called or a deserializer fills it.
     */
    private PushUinfoBean pushUinfo;

    public CartInfoBean getCartInfo() {
        return cartInfo;
    }

    public PushUinfoBean getPushUinfo() {
        return pushUinfo;
    }

    public void setCartInfo(CartInfoBean cartInfo) {
        this.cartInfo = cartInfo;
    }

    public void setPushUinfo(PushUinfoBean pushUinfo) {
        this.pushUinfo = pushUinfo;
    }

    /**
     * Container for the two card parts; nothing initializes them, so either can be null.
     */
    public static class CartInfoBean implements Serializable {
        /**
         * pushInfo : {"match_txt":[],"score":9}
         * friendCartInfo : {}
         */

        private PushInfoBean pushInfo;
        private FriendCartInfoBean friendCartInfo;

        public FriendCartInfoBean getFriendCartInfo() {
            return friendCartInfo;
        }

        public PushInfoBean getPushInfo() {
            return pushInfo;
        }

        public void setFriendCartInfo(FriendCartInfoBean friendCartInfo) {
            this.friendCartInfo = friendCartInfo;
        }

        public void setPushInfo(PushInfoBean pushInfo) {
            this.pushInfo = pushInfo;
        }

        public static class PushInfoBean implements Serializable {
            /**
             * match_txt : []
             * score : 9
             */

            private int score;

            /**
             * Match texts as strings; the sample above shows an empty array, so callers should
             * handle an empty list.
             */
            private List<String> match_txt;

            public List<String> getMatch_txt() {
                return match_txt;
            }

            public int getScore() {
                return score;
            }

            public void setMatch_txt(List<String> match_txt) {
                this.match_txt = match_txt;
            }

            public void setScore(int score) {
                this.score = score;
            }
        }

        /**
         * Friend card details: media path, text content, int duration and score, none of which is
         * converted or validated.
         */
        public static class FriendCartInfoBean implements Serializable {
            private String path;
            private String content;
            private int duration;
            private int score;
            /**
             * The praise flag is exposed through getIs_like and setIs_like, so the accessor names
             * do not match the field name.
             */
            private int is_praise;

            public String getPath() {
                return path;
            }

            public String getContent() {
                return content;
            }

            public int getDuration() {
                return duration;
            }

            public int getIs_like() {
                return is_praise;
            }

            public int getScore() {
                return score;
            }

            public void setPath(String path) {
                this.path = path;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setDuration(int duration) {
                this.duration = duration;
            }

            public void setIs_like(int is_praise) {
                this.is_praise = is_praise;
            }

            public void setScore(int score) {
                this.score = score;
            }
        }
    }

    public static class PushUinfoBean implements Serializable {
        /**
         * avatar_frame :
         * age : 20
         * sex : 1
         * online : [1,1]
         * user_labels : [{"id":0,"label":"涂鸦达人","label_type":1}]
         */

        private int uid;
        private String nick;
        private String avatar;
        private String avatar_frame;
        private int age;
        private int sex;
        /**
         * Stored and returned by reference, so a caller that changes the array changes this bean.
         */
        private int[] online;
        private String zone;
        /**
         * Kept at full length; only getUser_labels limits the count to eight.
         */
        private List<UserLabelsBean> user_labels;

        public int getAge() {
            return age;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getAvatar_frame() {
            return avatar_frame;
        }

        public String getNick() {
            return nick;
        }

        public int[] getOnline() {
            return online;
        }

        public int getSex() {
            return sex;
        }

        public int getUid() {
            return uid;
        }

        /**
         * Copies the labels into a new ArrayList to check their count. With more than eight labels
         * it returns a view of the first eight from the copy, so 10 labels give indices 0 to 7 and
         * edits to that view do not reach the field. With eight or fewer it returns the stored
         * list itself, not the copy. A null user_labels makes addAll throw NullPointerException.
         */
        public java.util.List<UserLabelsBean> getUser_labels() {
            ArrayList<UserLabelsBean> userLabelsBeans = new ArrayList<>();
            userLabelsBeans.addAll(user_labels);
            if (userLabelsBeans.size()>8){
                return userLabelsBeans.subList(0,8);
            }
            return user_labels;
        }

        public String getZone() {
            return zone;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setAvatar_frame(String avatar_frame) {
            this.avatar_frame = avatar_frame;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public void setOnline(int[] online) {
            this.online = online;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public void setUser_labels(java.util.List<UserLabelsBean> user_labels) {
            this.user_labels = user_labels;
        }

        public void setZone(String zone) {
            this.zone = zone;
        }

        public static class UserLabelsBean implements Serializable {
            /**
             * id : 0
             * label : 涂鸦达人
             * label_type : 1
             */

            private int id;
            private String label;
            private int label_type;

            public int getId() {
                return id;
            }

            public String getLabel() {
                return label;
            }

            public int getLabel_type() {
                return label_type;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            public void setLabel_type(int label_type) {
                this.label_type = label_type;
            }
        }
    }
}
