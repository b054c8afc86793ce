/*
 * Holds one interactive notice as bean properties: the sender in a nested FromBean, a message, a
 * time and a type code. No method checks or converts anything, so each getter returns what its
 * setter stored, and from stays null until it is set.
 */
package com.quavovo.hsing.model;

/**
 * One interactive notice (like, comment, gift) with the user it came from.
 */
public class IneractNoticeItem {
    private FromBean from;
    private String msg;
    private long time;
    /**
     * Raw notice kind code, stored as an int.
     */
    private int type;

    public FromBean getFrom() {
        return from;
    }

    public void setFrom(FromBean from) {
        this.from = from;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The sender's profile as shown with the notice. sex and symbol are raw int codes that this
     * class never interprets.
     */
    public static class FromBean {
        private String uid;
        private String nick;
        private String avatar;
        private int sex;
        private int symbol;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public int getSymbol() {
            return symbol;
        }

        public void setSymbol(int symbol) {
            this.symbol = symbol;
        }
    }
}
