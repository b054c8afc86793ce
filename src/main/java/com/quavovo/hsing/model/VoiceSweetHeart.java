/*
 * Wraps a list of ListBean entries, each describing one user with age, room id, in_room flag,
 * area, nick, avatar, sex, topic and two game-type codes. The outer class only gets and sets the
 * list. Each entry exposes plain getters and setters with no checks. Both classes are
 * Serializable, so the whole list can be passed as one object.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.List;

public class VoiceSweetHeart implements Serializable {

    /**
     * Stays null until setList is called, so callers must check for null before iterating.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean implements Serializable{

        /**
         * age, rid, sex, game_type and little_game_type are boxed Integers and can be null, while
         * uid and in_room are ints that default to 0. Their getters return the boxed value, so an
         * assignment such as int r = getRid() throws NullPointerException when rid was never set.
         */
        private Integer age;
        private Integer rid;
        private int uid;
        private int in_room;
        private String area;
        private String nick;
        private String avatar;
        private Integer sex;
        private String topic;
        private Integer game_type;
        private Integer little_game_type;

        public Integer getAge() {
            return age;
        }

        public String getArea() {
            return area;
        }

        public String getAvatar() {
            return avatar;
        }

        public Integer getGame_type() {
            return game_type;
        }

        /**
         * Plain int, so a missing value reads as 0 and cannot be told apart from an explicit 0.
         */
        public int getIn_room() {
            return in_room;
        }

        public Integer getLittle_game_type() {
            return little_game_type;
        }

        public String getNick() {
            return nick;
        }

        public Integer getRid() {
            return rid;
        }

        public Integer getSex() {
            return sex;
        }

        public String getTopic() {
            return topic;
        }

        public int getUid() {
            return uid;
        }

        public void setAge(Integer age) {
            this.age = age;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setGame_type(Integer game_type) {
            this.game_type = game_type;
        }

        public void setIn_room(int in_room) {
            this.in_room = in_room;
        }

        public void setLittle_game_type(Integer little_game_type) {
            this.little_game_type = little_game_type;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public void setRid(Integer rid) {
            this.rid = rid;
        }

        public void setSex(Integer sex) {
            this.sex = sex;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }
    }
}
