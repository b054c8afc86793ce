/*
 * Holds two counts and a list of ListBean entries. Each entry describes one friend with nick, uid,
 * avatar, room fields and game type ints. Most accessors return their field unchanged; getNick
 * instead shortens long nicknames to a length read from an app resource.
 */
package com.quavovo.hsing.model;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;

import java.io.Serializable;
import java.util.List;

/**
 * <b>类描述：</b>在聊天室中呼叫好友
 */
public class CallInRoomFrineds implements Serializable {

    private int callFansCnt;
    private int count;
    private List<ListBean> list;

    public int getCallFansCnt() {
        return callFansCnt;
    }

    public int getCount() {
        return count;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setCallFansCnt(int callFansCnt) {
        this.callFansCnt = callFansCnt;
    }
    public void setCount(int count) {
        this.count = count;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean implements Serializable {
        /**
         * The fields are public, so code that reads nick directly gets the full name and bypasses
         * the shortening in getNick.
         */
        public String nick;
        public int uid;
        public String avatar;
        public int rid;
        public  String topic_name;
        public int usercnt;
        public int pushType;

        public int game_type;
        public int little_game_type;

        public String roomType;
        public String talk_topic;

        public int getGame_type() {
            return game_type;
        }

        public int getLittle_game_type() {
            return little_game_type;
        }

        public String getNick() {
            // The limit comes from R.integer.in_room_max_nick_Length through the application
            // singleton, so this getter needs the application instance to exist.
            int miniNickLength = HSingApplication.getInstance().getResources().getInteger(R.integer.in_room_max_nick_Length);
            // Longer names are cut and given an ellipsis: with a limit of 6, "abcdefgh" becomes
            // "abcdef…", while a name of exactly 6 characters is returned as is.
            if(nick.length()>miniNickLength){
                return nick.substring(0,miniNickLength)+"…";
            }
            return nick;
        }

        /**
         * Exposed as Integer although stored as int, so this getter never returns null.
         */
        public Integer getPushType() {
            return pushType;
        }

        public void setPushType(Integer pushType) {
            this.pushType = pushType;
        }

        public String getTopic_name() {
            return topic_name;
        }

        public void setTopic_name(String topic_name) {
            this.topic_name = topic_name;
        }

        public int getUid() {
            return uid;
        }

        public int getUsercnt() {
            return usercnt;
        }

        public void setGame_type(int game_type) {
            this.game_type = game_type;
        }

        public void setLittle_game_type(int little_game_type) {
            this.little_game_type = little_game_type;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public void setUsercnt(int usercnt) {
            this.usercnt = usercnt;
        }

        public String getRoomType() {
            return roomType;
        }

        public void setRoomType(String roomType) {
            this.roomType = roomType;
        }
    }
}
