package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the pairing lists (I like, seen me, have seen) and the viewer's vip state.
 */
public class ILikeRes {
    public UserBean user;
    public List<ListBean> list;

    public static class UserBean implements Serializable {
        public int is_vip;
    }

    public static class ListBean implements Serializable {
        public String uid;
        public String nick;
        public String avatar;
        public String age;
        public int sex;
        public int type;
        public String update_time;
        public int has_chat;
    }
}
