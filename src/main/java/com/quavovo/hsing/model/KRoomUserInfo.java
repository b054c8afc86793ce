/*
 * Describes one user inside a room: name, nick, uid, singing and like state, a numeric role
 * matched against the ROLE_ constants, and a nested PropersBean with profile, mic and decoration
 * details. Permission checks compare the role by equality, with a static isAdmin for bare role
 * values and instance methods for this user. The bean's getters turn stored values into display
 * text or numbers, with defaults for missing level and time.
 */
package com.quavovo.hsing.model;

import android.text.TextUtils;

import java.io.Serializable;

public class KRoomUserInfo implements Serializable {

    /**
     * The codes are compared by equality, not as a rank: ROLE_BLACK 2000 and ROLE_LOCK 3000 exceed
     * ROLE_OWNER 500, so a test such as role >= ROLE_ADMIN would also match blacklisted and locked
     * users.
     */
    public static final int ROLE_NONE = 0;//任何用户
    public static final int ROLE_GUEST = 10;//游客
    public static final int ROLE_MEMBER = 100;//普通成员
    public static final int ROLE_ADMIN = 200;//房间管理员：开麦，下麦，封麦，踢人；禁言
    public static final int ROLE_VIP = 300; //vip新角色
    public static final int ROLE_OWNER = 500; //房主
    public static final int ROLE_SOWNER = 1000; //超级房主
    public static final int ROLE_BLACK = 2000;
    public static final int ROLE_LOCK = 3000;//脱库但还在房间的用户
    public static final int ROLE_OTHER = 9999;       //非以上角色，最大权限


    private String name;
    private String nick;
    private int role;
    private int uid;
    private boolean isSing;
    private int likeState;//点赞状态
    /**
     * No initializer, so it remains null until set or filled from input.
     */
    private PropersBean propers;

    public int getLikeState() {
        return likeState;
    }

    public void setLikeState(int likeState) {
        this.likeState = likeState;
    }

    public boolean isSing() {
        return isSing;
    }

    public void setSing(boolean sing) {
        isSing = sing;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public PropersBean getPropers() {
        return propers;
    }

    public void setPropers(PropersBean propers) {
        this.propers = propers;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * Static form for a bare role value: only 200 and 500 pass, so ROLE_SOWNER 1000 and ROLE_VIP
     * 300 return false.
     */
    public static boolean isAdmin(int role) {
        return role == ROLE_ADMIN || role == ROLE_OWNER;
    }

    /**
     * Matches 500 exactly; ROLE_SOWNER 1000 does not count as owner here.
     */
    public boolean isOwner() {
        return role == ROLE_OWNER;
    }

    /**
     * Applies the same two-role test as isAdmin to this user's own role.
     */
    public boolean canHandle() {
        return role == ROLE_ADMIN || role == ROLE_OWNER;
    }

    /**
     * Holds per-user profile and mic data; most fields have accessors, while mic_mute_op_admin,
     * clientMicType, avatarFrame, wealthLv, isRookie and actTitles are public fields read
     * directly.
     */
    public static class PropersBean implements Serializable {
        private int sex;
        private int popular;
        private int charm;  //K币数
        private String time;
        private String passwd;
        private String sdkversion;
        private String channelName;
        private String level;
        private String medal;
        private String avatar;
        private String zone;
        private String agoraKey;

        private int mic_mute_op;//房管对用户操作麦克风Mute/解Mute 的flag
        public int mic_mute_op_admin;//房管对麦克风的 Mute 标记
        public int clientMicType;//上麦类型
        public String avatarFrame;//头像框
        public int wealthLv;//财富等级
        public int isRookie;//新人 1
        public String actTitles;//活动称号
        private int noble_level;//贵族等级
        private int symbol;//身份标识
        private String chatBubble;//聊天气泡
        private int micId;
        /**
         * Starts at -1 instead of 0, so a bean whose position was never set does not report
         * position 0.
         */
        private int pos = -1;

        public int getNoble_level() {
            return noble_level;
        }

        public int getSymbol() {
            return symbol;
        }

        public String getChatBubble() {
            return chatBubble;
        }

        public void setChatBubble(String chatBubble) {
            this.chatBubble = chatBubble;
        }

        public String getZone() {
            return zone;
        }

        public void setZone(String zone) {
            this.zone = zone;
        }

        public int getMicMuteOp(){
            return this.mic_mute_op;
        }

        public void setMicMuteOp(int mute){
            this.mic_mute_op = mute;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getPopular() {
            // Values above 1000 are shown in thousands with a k suffix as float text: 1500 gives
            // "1.5k", 2000 gives "2.0k", and exactly 1000 stays "1000".
            if(popular>1000)
                return (popular/1000.0f)+"k";
            return popular+"";
        }

        public void setPopular(int popular) {
            this.popular = popular;
        }

        public String getCharm(){
            // Returns the charm count as text, e.g. 250 as "250".
            return charm + "";
        }

        public void setCharm(int charm){
            this.charm = charm;
        }

        public int getLevel() {
            // Empty, null or "null" give -1, not 0 as in the room getters; other text is parsed
            // with Integer.parseInt and throws NumberFormatException if not numeric.
            return !TextUtils.isEmpty(level) && !level.equals("null") ? Integer.parseInt(level) : -1;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getMedal() {
            return medal;
        }

        public void setMedal(String medal) {
            this.medal = medal;
        }

        public String getTime() {
            // Null or empty time becomes "0"; any other text is returned unchanged.
            return TextUtils.isEmpty(time) ? "0" : time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getPasswd() {
            return passwd;
        }

        public void setPasswd(String passwd) {
            this.passwd = passwd;
        }

        public String getSdkversion() {
            return sdkversion;
        }

        public void setSdkversion(String sdkversion) {
            this.sdkversion = sdkversion;
        }

        public String getAgoraKey() {
            return agoraKey;
        }

        public void setAgoraKey(String agoraKey) {
            this.agoraKey = agoraKey;
        }

        public String getChannelName() {
            return channelName;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }

        public int getMicId() {
            return micId;
        }

        public void setMicId(int micId) {
            this.micId = micId;
        }

        public int getPos() {
            return pos;
        }

        public void setPos(int pos) {
            this.pos = pos;
        }
    }
}
