/*
 * Serializable container of four lists: PushRids objects, plain Integer ids, OnRoomBean entries
 * and CallFansBean entries. Each getter returns the stored list itself, not a copy, so changes
 * made by a caller show up in this object, and an unset list comes back as null. The two nested
 * types carry the same four String fields but are separate classes, so one cannot be passed where
 * the other is expected.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.List;

public class PushInfo implements Serializable {


    private List<PushRids> pushRids;
    /**
     * Holds bare ids, while pushRids pairs each rid with a pic_url; nothing here keeps the two
     * lists in step.
     */
    private List<Integer> rids;
    private List<OnRoomBean> onRoom;
    private List<CallFansBean> callFans;

    public List<CallFansBean> getCallFans() {
        return callFans;
    }

    public List<OnRoomBean> getOnRoom() {
        return onRoom;
    }

    public List<PushRids> getPushRids() {
        return pushRids;
    }

    public List<Integer> getRids() {
        return rids;
    }

    public void setCallFans(List<CallFansBean> callFans) {
        this.callFans = callFans;
    }

    public void setOnRoom(List<OnRoomBean> onRoom) {
        this.onRoom = onRoom;
    }

    public void setPushRids(List<PushRids> pushRids) {
        this.pushRids = pushRids;
    }

    public void setRids(List<Integer> rids) {
        this.rids = rids;
    }

    /**
     * A nick plus three avatar strings. Each avatar size is stored and returned on its own, with
     * no fallback from one to another when a value is missing.
     */
    public static class CallFansBean implements Serializable {

        private String nick;
        private String avatar;
        private String avatar_medium;
        private String avatar_small;

        public String getAvatar() {
            return avatar;
        }

        public String getAvatar_medium() {
            return avatar_medium;
        }

        public String getAvatar_small() {
            return avatar_small;
        }

        public String getNick() {
            return nick;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setAvatar_medium(String avatar_medium) {
            this.avatar_medium = avatar_medium;
        }

        public void setAvatar_small(String avatar_small) {
            this.avatar_small = avatar_small;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }
    }

    /**
     * Same shape as CallFansBean, but a change to one class's fields is not reflected in the
     * other.
     */
    public static class OnRoomBean implements Serializable {

        private String nick;
        private String avatar;
        private String avatar_medium;
        private String avatar_small;

        public String getAvatar() {
            return avatar;
        }

        public String getAvatar_medium() {
            return avatar_medium;
        }

        public String getAvatar_small() {
            return avatar_small;
        }

        public String getNick() {
            return nick;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setAvatar_medium(String avatar_medium) {
            this.avatar_medium = avatar_medium;
        }

        public void setAvatar_small(String avatar_small) {
            this.avatar_small = avatar_small;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }
    }
}
