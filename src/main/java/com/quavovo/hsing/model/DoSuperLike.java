/*
 * Serializable result of a super like, holding a boxed code and a nested UinfoBean. The UinfoBean
 * carries a user's uid, avatar, nick and sex, each set and read through plain accessors.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

public class DoSuperLike implements Serializable {
    /**
     * Boxed Integer, null until set; unbox it only after a null check.
     */
    private Integer code;
    private UinfoBean uinfo;

    public Integer getCode() {
        return code;
    }

    public UinfoBean getUinfo() {
        return uinfo;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setUinfo(UinfoBean uinfo) {
        this.uinfo = uinfo;
    }

    /**
     * Also Serializable, which Java serialization needs in order to write uinfo along with its
     * parent.
     */
    public static class UinfoBean implements Serializable{

        private Integer uid;
        private String avatar;
        private String nick;
        private Integer sex;

        public String getAvatar() {
            return avatar;
        }

        public String getNick() {
            return nick;
        }

        public Integer getSex() {
            return sex;
        }

        public Integer getUid() {
            return uid;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public void setSex(Integer sex) {
            this.sex = sex;
        }

        public void setUid(Integer uid) {
            this.uid = uid;
        }
    }
}
