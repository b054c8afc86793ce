/*
 * Read-only bean for a recommendation reply: a list of UserlistBean entries, each holding a user's
 * profile and the rid and roomtype of the room that user is in. There are no setters, so the
 * values come from whatever fills the fields directly, and getUserlist returns null if the list
 * was never filled.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.List;

/**
 * Users playing in rooms right now, recommended to join.
 */
public class RecomUserItem implements Serializable {
    private List<UserlistBean> userlist;

    public List<UserlistBean> getUserlist() {
        return userlist;
    }

    public static class UserlistBean implements Serializable {
        private int uid;
        private String nick;
        private String avatar;
        private int sex;
        private int age;
        private String zone;
        /**
         * The room id is an int, while roomtype is kept as text.
         */
        private int rid;
        private String roomtype;

        public int getUid() {
            return uid;
        }

        public String getNick() {
            return nick;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getSex() {
            return sex;
        }

        public int getAge() {
            return age;
        }

        public String getZone() {
            return zone;
        }

        public int getRid() {
            return rid;
        }

        public String getRoomtype() {
            return roomtype;
        }
    }
}
