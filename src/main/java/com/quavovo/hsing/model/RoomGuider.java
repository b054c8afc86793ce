package com.quavovo.hsing.model;

import java.util.List;

/**
 * Room guides recommended to a new user: who they are and the room they are in.
 */
public class RoomGuider {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int uid;
        private int rid;
        private String nick;
        private String avatar;
        private String caption;

        public int getUid() {
            return uid;
        }

        public int getRid() {
            return rid;
        }

        public String getNick() {
            return nick;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getCaption() {
            return caption;
        }
    }
}
