/*
 * Describes a room by id, name, type and owner, with its settings in a nested PropersBean.
 * bgmAvailable reads the bean's gametype to decide whether background music applies. The bean
 * stores several settings as strings and converts them in its getters: mic_mode parses to an int
 * defaulting to 0, and the two bitrate getters supply fixed defaults when their values are absent.
 */
package com.quavovo.hsing.model;

import android.text.TextUtils;

import java.io.Serializable;

public class KRoomInfo implements Serializable {

    private int roomId;
    private String name;
    private int type;
    private int owner;
    /**
     * No initializer, so it is null until set; bgmAvailable checks for that before reading it.
     */
    private PropersBean propers;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOwner() {
        return owner;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }

    public PropersBean getPropers() {
        return propers;
    }

    public void setPropers(PropersBean propers) {
        this.propers = propers;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Background music is offered in plain voice rooms, not in game rooms that play their own.
     */
    public boolean bgmAvailable() {
        // Gives false when propers was never set and for any nonzero gametype, e.g. 2; only
        // gametype 0 gives true.
        return propers != null && propers.getGametype() == 0;
    }

    public static class PropersBean implements Serializable {
        private String system;
        private String systemMsg;
        private String area;
        private String apply_num; //申请上主播数量
        private String limit;
        private String pic_url;
        private String user_bitrate;
        private String audio_model;
        /**
         * bulletin and passwd start as empty strings so their getters return "" when no value was
         * supplied.
         */
        private String bulletin = "";
        private String passwd = "";
        private String talk_topic;
        private String mic_mode;
        /**
         * Kept as an int, unlike mic_mode, so Gson needs a JSON number or numeric text here, and a
         * missing key leaves 0, which bgmAvailable treats as allowing background music.
         */
        private int gametype;  //游戏类型
        private int little_game_type;  //小游戏类型
        private int ktv_mic_model;  //KTV 麦序模式 1
        private int ktv_admin_control;  //KTV 房管控制点歌 1
        private int zhuma;  //21点筹码
        public int percent;  //21点下注返还比例
        public int guess_type;  //你画我猜题库类型

        public int getLittle_game_type() {
            return little_game_type;
        }

        public int getKtv_mic_model() {
            return ktv_mic_model;
        }

        public int getKtv_admin_control() {
            return ktv_admin_control;
        }

        public int getZhuma() {
            return zhuma;
        }

        public int getMic_mode() {
            // Empty, null or "null" give 0; other text is parsed with Integer.parseInt, so "1"
            // gives 1 and non-numeric text throws NumberFormatException.
            return !TextUtils.isEmpty(mic_mode) && !mic_mode.equals("null") ? Integer.parseInt(mic_mode) : 0;
        }

        public void setMic_mode(int mic_mode) {
            // Takes an int but stores its decimal text, e.g. 1 as "1", matching how getMic_mode
            // parses it.
            this.mic_mode = "" + mic_mode;
        }

        public String getTalk_topic() {
            return talk_topic;
        }

        public void setTalk_topic(String talk_topic) {
            this.talk_topic = talk_topic;
        }

        public String getPasswd() {
            return passwd;
        }

        public void setPasswd(String passwd) {
            this.passwd = passwd;
        }

        public String getApply_num() {
            return apply_num;
        }

        public void setApply_num(String apply_num) {
            this.apply_num = apply_num;
        }

        public int getGametype() {
            return gametype;
        }

        public void setGametype(int gametype) {
            this.gametype = gametype;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getSystem() {
            return system;
        }

        public void setSystem(String system) {
            this.system = system;
        }

        public String getSystemMsg() {
            return systemMsg;
        }

        public void setSystemMsg(String systemMsg) {
            this.systemMsg = systemMsg;
        }

        public String getBulletin() {
            return bulletin;
        }

        public void setBulletin(String bulletin) {
            this.bulletin = bulletin;
        }

        public String getLimit() {
            return limit;
        }

        public void setLimit(String limit) {
            this.limit = limit;
        }

        public String getPic_url() {
            return pic_url;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        public int getAnchor_bitrate() {
            // Only null falls back to 64000; an empty string is not null, so it reaches
            // Integer.valueOf and throws NumberFormatException, while "48000" returns 48000.
            if (anchor_bitrate == null)
                return 64000;
            return Integer.valueOf(anchor_bitrate);
        }

        public void setAnchor_bitrate(String anchor_bitrate) {
            this.anchor_bitrate = anchor_bitrate;
        }

        public int getUser_bitrate() {
            // Same rule as getAnchor_bitrate with a default of 24000 when the value is null.
            if (user_bitrate == null)
                return 24000;
            return Integer.valueOf(user_bitrate);
        }

        public void setUser_bitrate(String user_bitrate) {
            this.user_bitrate = user_bitrate;
        }

        public String getAudio_model() {
            return audio_model;
        }

        public void setAudio_model(String audio_model) {
            this.audio_model = audio_model;
        }

        /**
         * Declared after the methods but read by getAnchor_bitrate like any field; Gson binds it
         * by its name anchor_bitrate.
         */
        private String anchor_bitrate;
    }
}
