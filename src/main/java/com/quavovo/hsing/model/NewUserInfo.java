/*
 * Holds one user's profile as returned by the server and turns its JSON into objects.
 * parseFromJson is the entry point. If the incoming uid equals the logged-in uid, it updates the
 * object returned by NewUserInfoUtil's getCurrentUserInfo in place; otherwise it fills a new
 * object. In either case it copies only the keys that are present, so an absent key keeps whatever
 * value was already there. Most numeric fields are kept as strings, and their int getters parse
 * them, turning an empty value or the text "null" into 0. Nested blocks go through Gson, and the
 * level field also picks rank drawables for three display sizes.
 */
package com.quavovo.hsing.model;

import android.text.TextUtils;

import androidx.core.util.Pair;

import com.km.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavovo.hsing.HSingApplication;
import com.sq.onlinematch.entity.LabelInfo;
import com.quavovo.hsing.utils.NewUserInfoUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every nested bean also implements Serializable, so a whole profile, including its intimacy,
 * extra, cp and vip parts, can travel through Java serialization together.
 */
public class NewUserInfo implements Serializable{
    // 用户id uid
    public String uid;
    // 电话号码
    public String mobile;
    // 性别
    public String sex;
    // 昵称
    public String nick;
    // 签名
    public String sign;
    // 头像
    public String avatar;
    // 生日－－－1996-12-26
    public String birthday;
    // 地区
    public String zone;
    // 国家
    public String country;
    // 明星认证
    public String identity;
    // 信用值
    public String credit;
    // 身体健康状态
    public String body;
    // 身高
    public String height;
    // 教育程度
    public String edu;
    // 毕业学校
    public String school;
    // 职业
    public String career;
    // 情感状态
    public String emotion;
    //粉丝数
    public String fansNum;
    // 关注数
    public String focusNum;
    // 赞
    public String likes;
    /**
     * Private, with only getPopular reading it, so callers always see the abbreviated text and
     * never the raw count; parseFromJson writes it directly from the "popular" key.
     */
    private String popular;
    //听歌
    public String listen;

    // 钱包数量
    public String beans;
    // 改变时间
    public long modify;
    // 黑名单
    public boolean isBlack;
    //星座
    public String constellation = "摩羯座";
    //积分数
    public String singerScore;
    //等级名称
    public String levelName;
    //歌手榜号
    public int singerRank;
    /**
     * Rebuilt from the "medal" array on each parse, and each element is cast to String, so a
     * number or object in that array makes the cast throw ClassCastException out of parseFromJson.
     */
    public List<String> medal;
    //魅力值
    public String charm;
    //消费积分
    public String cost;
    //段位等级
    public String level;
    //连续登陆天数
    public String days;
    //唱歌总数
    public String songs;
    //完美作品数
    public String perfect;
    //相册作品数
    public String photos;
    //年龄
    public String age;
    //距离
    public String distance;
    //中型头像
    public String avatar_medium;
    //小型头像
    public String avatar_small;
    //关注
    public String friend;
    //是否关注
    public String relation;
    //是否锁定
    public boolean lock;
    //用户标签
    public int symbol;
    //直播间ID
    public String rid;
    /**
     * Copied as plain text from the "tag" key; nothing in this class interprets it.
     */
    public String tag;

    /**
     * hasIssub treats only the exact text "1" as following; any other value, including null,
     * counts as not following.
     */
    public String issub; //1 是已经关注
    //默认角色 10
    private int role = 10;

    /**
     * Returns the bean itself, which is null unless the parsed JSON contained an "intimacy" object
     * or a caller set one.
     */
    public IntimacyBean getIntimacy() {
        return intimacy;
    }

    public void setIntimacy(IntimacyBean intimacy) {
        this.intimacy = intimacy;
    }

    /**
     * Keeps the intimacy numbers as strings as they arrive; the int getters parse them on each
     * call and the setters store the decimal text. total is read with optInt, so it is 0 when the
     * key is absent or not numeric.
     */
    public static class IntimacyBean implements Serializable{
        public String relation;
        public String star;
        public String value;
        public String value_all;
        public int total;
        public int getStar() {
            // The text "null" is what a JSON null turns into through getString, so it is handled
            // like a missing value and gives 0; any other non-integer text, such as "1.5", makes
            // Integer.parseInt throw NumberFormatException.
            return !TextUtils.isEmpty(star) && !star.equals("null") ?   Integer.parseInt(star):0;
        }

        /**
         * Stores the decimal text so that getStar parses it back; for example setStar(3) stores
         * "3" and getStar then returns 3.
         */
        public void setStar(int star) {
            this.star = star+"";
        }

        public int getRelation() {
            return !TextUtils.isEmpty(relation) && !relation.equals("null") ?   Integer.parseInt(relation):0;
        }

        public void setRelation(int relation) {
            this.relation = relation+"";
        }

        public int getValue() {
            return !TextUtils.isEmpty(value) && !value.equals("null") ?   Integer.parseInt(value):0;
        }

        public void setValue(int value) {
            this.value = value+"";
        }

        public int getValue_all() {
            return !TextUtils.isEmpty(value_all) && !value_all.equals("null") ?   Integer.parseInt(value_all):0;
        }

        public void setValue_all(int value_all) {
            this.value_all = value_all+"";
        }
    }

    //亲密度
    public IntimacyBean intimacy;
    // 头像审核状态，2 为未通过
    public int audit_avatar;
    /**
     * Parsed with Gson from the "online" value, so it stays null when that key is absent and must
     * hold a JSON array of integers when present.
     */
    public int[] online;
    public String avatarFrame;
    public int noble_level;
    public int wealthLv;
    public boolean isRookie;
    public List<String> actTitles;
    // 私聊、语音、视频每分钟价格及默认价格
    public int im2UNeedCoins;
    public int im2UNeedDefaultCoins;
    public int voice2UNeedCoins;
    public int voice2UNeedDefaultCoins;
    public int video2UNeedCoins;
    public int video2UNeedDefaultCoins;
    // 房间麦位状态，取自房间用户信息
    public int muteOp;
    public int muteOpAdmi;
    public int clientMicType;
    /**
     * Filled by Gson from the "uinfo_extra" object; it stays null when the key is absent, so
     * readers must check it before use.
     */
    public UinfoExtraBean uinfo_extra;
    public CpInfo cp_info;
    public VipInfoBean vip_info;
    public UserRelation userRelation;
    /**
     * Uses the same optInt-with-current-value pattern as the prices, so a response without this
     * key does not reset an earlier count to 0.
     */
    public int unread_like_and_answer_count;
    // how many liked this user and how many answered their question
    public int follow_num;
    public int answer_num;
    // 实名认证 1
    public int real_flag;

    /**
     * Returns the value from the "audit_avatar" key, which is read with optInt and the current
     * value as fallback.
     */
    public int getAudit_avatar() {
        return audit_avatar;
    }

    /**
     * Returns the array itself, so changes made to it by a caller are seen by this object too.
     */
    public int[] getOnline() {
        return online;
    }

    /**
     * Pairing card and profile extras.
     */
    public static class UinfoExtraBean implements Serializable {
        /**
         * Gson matches these fields to JSON keys by their exact names, so renaming a field here
         * silently leaves it unfilled.
         */
        public String default_path;
        public String default_path_temp;
        public int qid;
        public String question;
        public int ques_type;
        public String content;
        public String friend_goal;
        public String country;
        public String area;
        public String job;
        public String body;
        public String smoke;
        public String drink;
        public String bodybuilding;
        public String pet;
        public String path1;
        public String path2;
        public String path3;
        public String path4;
        public String path5;
        public String fc_path;
        public int duration;
        /**
         * The three label lists are null when the key is absent from "uinfo_extra", because Gson
         * leaves unmatched fields at their defaults.
         */
        public List<LabelInfo> about_me;
        public List<LabelInfo> interest;
        public List<LabelInfo> ideal_label;

        /**
         * The interests grouped by label_type, in the order the types first appear.
         */
        public List<Pair<Integer, List<LabelInfo>>> optInterests() {
            // A LinkedHashMap keeps keys in first-insertion order, which is what fixes the group
            // order. For example, interests with types 2, 1, 2 in that order give [(2, [first,
            // third]), (1, [second])].
            LinkedHashMap<Integer, List<LabelInfo>> groups = new LinkedHashMap<>();
            // A null interest list skips the loop and yields an empty result rather than null.
            if (interest != null) {
                for (LabelInfo label : interest) {
                    List<LabelInfo> group = groups.get(label.label_type);
                    // The first label of a type creates its group; later labels of the same type
                    // are appended to that same list, so order inside a group follows the input
                    // order.
                    if (group == null) {
                        group = new ArrayList<>();
                        groups.put(label.label_type, group);
                    }
                    group.add(label);
                }
            }
            // Copies the map entries into androidx Pairs. Each pair holds the same list object
            // that was built above, not a copy of it.
            List<Pair<Integer, List<LabelInfo>>> list = new ArrayList<>();
            for (Map.Entry<Integer, List<LabelInfo>> entry : groups.entrySet()) {
                list.add(new Pair<>(entry.getKey(), entry.getValue()));
            }
            return list;
        }
    }

    /**
     * The user's couple (CP) and the ring between them.
     */
    public static class CpInfo implements Serializable {
        public int cp_id;
        public int cp_uid;
        public String cp_nick;
        public String cp_avatar;
        public String avatarFrame;
        public String url_resource;
        public int sweet_value;
        public int is_flash;
        public CpLvInfo cp_lv_info;

        public CpLvInfo getCp_lv_info() {
            return cp_lv_info;
        }

        /**
         * lv is private with no setter, so only Gson's reflective field access fills it during
         * parsing.
         */
        public static class CpLvInfo implements Serializable {
            private int lv;

            public int getLv() {
                return lv;
            }
        }
    }

    /**
     * Relation between the viewer and this user, deciding what private chat allows.
     */
    public static class UserRelation implements Serializable {
        /**
         * Filled by Gson from the "userRelation" object; stays null when that key is missing.
         */
        public int user_relation;
        public int active_relation;
        public long relation_chat_tm;
    }

    /**
     * The user's vip state and the vip allowances left.
     */
    public static class VipInfoBean implements Serializable {
        private int is_vip;
        private int chat_coupon_num;
        private int super_like_num;

        public int getIs_vip() {
            return is_vip;
        }

        public int getChat_coupon_num() {
            return chat_coupon_num;
        }

        public int getSuper_like_num() {
            return super_like_num;
        }
    }
    /**
     * Starts at -1 and is never touched by parseFromJson, so it holds -1 until setPos is called.
     */
    private int pos = -1;

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    /**
     * Parses the count and abbreviates values above 1000 by dividing as float. For example, "1500"
     * gives "1.5k", "12345" gives "12.345k", and "1000" stays "1000" because the test is strictly
     * greater. Empty or the text "null" gives "0", and non-integer text throws
     * NumberFormatException.
     */
    public String getPopular() {
        if(!TextUtils.isEmpty(popular) && !popular.equals("null")){
            int intPop = Integer.parseInt(popular);
            if(intPop > 1000){
               return ((float)intPop/1000) + "k";
            }else{
                return intPop + "";
            }
        }
        return "0";
    }

    public void setPopular(String popular) {
        this.popular = popular;
    }

    /**
     * Covers only part of the fields: popular, role, pos, the prices and the Gson-parsed beans are
     * left out. intimacy is printed through its default Object toString, because IntimacyBean does
     * not override it.
     */
    @Override
    public String toString() {
        return "NewUserInfo{" +
                "uid='" + uid + '\'' +
                ", mobile='" + mobile + '\'' +
                ", sex='" + sex + '\'' +
                ", nick='" + nick + '\'' +
                ", sign='" + sign + '\'' +
                ", avatar='" + avatar + '\'' +
                ", birthday='" + birthday + '\'' +
                ", zone='" + zone + '\'' +
                ", country='" + country + '\'' +
                ", identity='" + identity + '\'' +
                ", credit='" + credit + '\'' +
                ", body='" + body + '\'' +
                ", height='" + height + '\'' +
                ", edu='" + edu + '\'' +
                ", school='" + school + '\'' +
                ", career='" + career + '\'' +
                ", emotion='" + emotion + '\'' +
                ", fansNum='" + fansNum + '\'' +
                ", focusNum='" + focusNum + '\'' +
                ", likes='" + likes + '\'' +
                ", listen='" + listen + '\'' +
                ", beans='" + beans + '\'' +
                ", modify=" + modify +
                ", isBlack=" + isBlack +
                ", singerScore='" + singerScore + '\'' +
                ", levelName='" + levelName + '\'' +
                ", singerRank=" + singerRank +
                ", medal=" + medal +
                ", charm='" + charm + '\'' +
                ", cost='" + cost + '\'' +
                ", level='" + level + '\'' +
                ", days='" + days + '\'' +
                ", rid='" + rid + '\'' +
                ", intimacy=" + intimacy +
                ", age='" + age + '\'' +
                ", songs='" + songs + '\'' +
                ", perfect='" + perfect + '\'' +
                ", photos='" + photos + '\'' +
                ", distance='" + distance + '\'' +
                ", avatar_medium='" + avatar_medium + '\'' +
                ", avatar_small='" + avatar_small + '\'' +
                ", friend='" + friend + '\'' +
                ", relation='" + relation + '\'' +
                ", lock=" + lock +
                ", symbol=" + symbol +
                ", tag=" + tag +
                ", constellation='" + constellation + '\'' +
                ", issub='" + issub + '\'' +
                '}';
    }

    /**
     * The parsed level also drives all three segment drawable lookups below, so a missing level
     * selects the first drawable through case 0.
     */
    public int getLevel() {
        return !TextUtils.isEmpty(level) && !level.equals("null") ?   Integer.parseInt(level):0;
    }

    /**
     * Stores the decimal text; setLevel(7) followed by getLevel returns 7.
     */
    public void setLevel(int level) {
        this.level = level+"";
    }

    /**
     * Parses the "days" text in the same way as the other numeric getters: empty or "null" gives
     * 0, and other non-integer text throws.
     */
    public int getDays() {
        return !TextUtils.isEmpty(days) && !days.equals("null") ?   Integer.parseInt(days):0;
    }

    public void setDays(int days) {
        this.days = days+"";
    }

    /**
     * Charm is kept as text from JSON and only parsed here; setCharm writes it back as decimal
     * text.
     */
    public int getCharm() {
        return !TextUtils.isEmpty(charm) && !charm.equals("null") ?   Integer.parseInt(charm):0;
    }

    public void setCharm(int charm) {
        this.charm = charm+"";
    }

    public int getCost() {
        return !TextUtils.isEmpty(cost) && !cost.equals("null") ?   Integer.parseInt(cost):0;
    }

    public void setCost(int cost) {
        this.cost = cost+"";
    }

    /**
     * The score arrives as text under "singerScore" and is parsed on each call; empty or "null"
     * reads as 0.
     */
    public int getSingerScore() {
        return !TextUtils.isEmpty(singerScore) && !singerScore.equals("null") ?   Integer.parseInt(singerScore):0;
    }

    public void setSingerScore(int singerScore) {
        this.singerScore = singerScore+"";
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    /**
     * Unlike most counters, singerRank is a true int read with getInt, so a non-numeric JSON value
     * makes parseFromJson throw instead of defaulting to 0.
     */
    public int getSingerRank() {
        return singerRank;
    }

    public void setSingerRank(int singerRank) {
        this.singerRank = singerRank;
    }

    public List<String> getMedal() {
        return medal;
    }

    public void setMedal(List<String> medal) {
        this.medal = medal;
    }


    /**
     * Takes raw text; only "1" makes hasIssub return true.
     */
    public void setIssub(String issub) {
        this.issub = issub;
    }

    public String getIssub() {
        return issub;
    }

    /**
     * The literal is on the left of equals, so a null issub returns false instead of throwing.
     */
    public boolean hasIssub() {
        return "1".equals(issub);
    }

    /**
     * Parses the "friend" text; empty or "null" gives 0, and setFriend writes the number back as
     * text.
     */
    public int getFriend() {
        return !TextUtils.isEmpty(friend) && !friend.equals("null") ?   Integer.parseInt(friend):0;
    }
    

    public void setFriend(int friend) {
        this.friend = friend + "";
    }

    /**
     * A String overload next to setFansNum(int); both write the same field, which getFansNum later
     * parses.
     */
    public void setFansNum(String fansNum) {
        this.fansNum = fansNum;
    }


    /**
     * Falls back to the full avatar when the medium URL is empty or the text "null".
     * getMiddleAvatar checks only for empty, so it would return the text "null" as is.
     */
    public String getAvatar_medium() {
        return !TextUtils.isEmpty(avatar_medium) && !avatar_medium.equals("null") ? avatar_medium:avatar;
    }

    public void setAvatar_medium(String avatar_medium) {
        this.avatar_medium = avatar_medium;
    }

    /**
     * Returns the raw field with no fallback; getSmallAvatar is the variant that substitutes
     * avatar when this one is empty.
     */
    public String getAvatar_small() {
        return avatar_small;
    }

    public void setAvatar_small(String avatar_small) {
        this.avatar_small = avatar_small;
    }

    /**
     * Parses the "listen" count; empty or "null" gives 0.
     */
    public int getListen() {
        return !TextUtils.isEmpty(listen) && !listen.equals("null") ?   Integer.parseInt(listen):0;
    }

    public void setListen(int listen) {
        this.listen = listen + "";
    }

    /**
     * Cuts the fraction to two digits by slicing the string, not by rounding. For example,
     * "3.14159" gives 3.14, "12.5" stays 12.5, and "7" gives 7.0. Empty text, "null" and exactly
     * "0.0" all give 0.01 instead of zero, but "0" and "0.00" still give 0.0.
     */
    public double getDistance() {
        if(TextUtils.isEmpty(distance) || distance.equals("null") || distance.equals("0.0")){
            return 0.01;
        }
        StringBuilder dis = new StringBuilder();
        // split takes a regex, so the dot is escaped; without the escape every character would
        // match and the parts would all be empty.
        String[] dises = distance.split("\\.");
        if(dises.length > 1 && dises[1].length()>2){
            dis.append(dises[0]);
            dis.append(".");
            dis.append(dises[1].substring(0,2));
        }else{
            dis.append(distance);
        }
        return  Double.parseDouble(dis.toString());
    }

    /**
     * Stores the double's Java text form, which getDistance parses again when it is read.
     */
    public void setDistance(double distance) {
        this.distance = distance+"";
    }

    /**
     * Parses the "songs" text; empty or "null" gives 0.
     */
    public int getSongs() {
        return !TextUtils.isEmpty(songs) && !songs.equals("null") ? Integer.parseInt(songs):0;
    }

    public void setSongs(int songs) {
        this.songs = songs+"";
    }

    public int getPerfect() {
        return !TextUtils.isEmpty(perfect) && !perfect.equals("null") ?   Integer.parseInt(perfect):0;
    }

    public void setPerfect(int perfect) {
        this.perfect = perfect+"";
    }

    public int getPhotos() {
        return !TextUtils.isEmpty(photos) && !photos.equals("null") ?   Integer.parseInt(photos):0;
    }

    public void setPhotos(int photos) {
        this.photos = photos+"";
    }

    /**
     * Returns either the shared current-user object or a new one. Keys that are absent leave
     * fields unchanged, which matters for the shared object, because its earlier values then
     * survive a partial response.
     */
    public static NewUserInfo parseFromJson(JSONObject json) throws JSONException {
        // Without a "uid" key the uid stays "0". A uid that is not an integer, such as the text
        // "null", makes Integer.parseInt below throw NumberFormatException before any field is
        // copied.
        String newUid = "0";
        if (json.has("uid")) {
            newUid = json.getString("uid");
        }
        NewUserInfo info = null;
        // Comparing with the application's logged-in uid means that a profile of the current user
        // updates the cached instance instead of creating a second copy.
        if(Integer.parseInt(newUid) == HSingApplication.getInstance().getUid()){
            info = NewUserInfoUtil.getInstance().getCurrentUserInfo();
        }
        // Also covers the case where the cache returns null for the current user, so info is
        // non-null from here on.
        if(info == null){
            info = new NewUserInfo();
        }
        // Set after the lookup so that both the reused object and a new one carry the uid from
        // this response, or "0".
        info.uid = newUid;
        if (json.has("mobile")) {
            info.mobile = json.getString("mobile");
        }
        if (json.has("sex")) {
            info.sex = json.getString("sex");
        }
        if (json.has("nick")) {
            info.nick = json.getString("nick");
        }
        if (json.has("sign")) {
            info.sign = json.getString("sign");
        }
        if (json.has("avatar")) {
            info.avatar = json.getString("avatar");
        }
        if (json.has("birthday")) {
            info.birthday = json.getString("birthday");
        }
        if (json.has("zone")) {
            info.zone = json.getString("zone");
            // A JSON null reaches getString as the text "null" and is replaced by the localized
            // default zone string. The replacement happens only when the key is present; an absent
            // key leaves zone as it was.
            if(info.zone==null || info.zone.equals("null")) {
                info.zone = HSingApplication.getStringRes(R.string.default_zone);
            }
        }
        if (json.has("country")) {
            info.country = json.getString("country");
        }
        if (json.has("identity")) {
            info.identity = json.getString("identity");
        }
        if (json.has("credit")) {
            info.credit = json.getString("credit");
        }
        if (json.has("body")) {
            info.body = json.getString("body");
        }
        if (json.has("height")) {
            info.height = json.getString("height");
        }
        if (json.has("edu")) {
            info.edu = json.getString("edu");
        }
        if (json.has("school")) {
            info.school = json.getString("school");
        }
        if (json.has("career")) {
            info.career = json.getString("career");
        }
        if (json.has("emotion")) {
            info.emotion = json.getString("emotion");
        }
        // The JSON key "fans" feeds fansNum and the key "subs" feeds focusNum, so the JSON names
        // differ from the field names.
        if (json.has("fans")) {
            info.fansNum = json.getString("fans");
        }
        if (json.has("subs")) {
            info.focusNum = json.getString("subs");
        }
        if (json.has("likes")) {
            info.likes = json.getString("likes");
        }
        if (json.has("songs")) {
            info.songs = json.getString("songs");
        }
        if (json.has("perfect")) {
            info.perfect = json.getString("perfect");
        }
        if (json.has("photos")) {
            info.photos = json.getString("photos");
        }
        if (json.has("age")) {
            info.age = json.getString("age");
        }
        if (json.has("listen")) {
            info.listen = json.getString("listen");
        }
        if (json.has("distance")) {
            info.distance = json.getString("distance");
        }
        if (json.has("avatar_medium")) {
            info.avatar_medium = json.getString("avatar_medium");
        }
        if (json.has("avatar_small")) {
            info.avatar_small = json.getString("avatar_small");
        }
        if (json.has("friend")) {
            info.friend = json.getString("friend");
        }
        if (json.has("relation")) {
            info.relation = json.getString("relation");
        }
        // Reads a boolean; when the key is absent, lock keeps its earlier value, which is false on
        // a new object.
        if (json.has("lock")) {
            info.lock = json.getBoolean("lock");
        }
        if (json.has("singerScore")) {
            info.singerScore = json.getString("singerScore");
        }
        if (json.has("levelName")) {
            info.levelName = json.getString("levelName");
        }
        // getInt and the other strict getters throw JSONException when the value cannot be
        // converted, which aborts the whole parse.
        if (json.has("singerRank")) {
            info.singerRank = json.getInt("singerRank");
        }
        // Builds a new list each time, so an earlier medal list on the shared object is replaced,
        // not appended to.
        if (json.has("medal")) {
            JSONArray datas = json.getJSONArray("medal");
            info.medal =  new ArrayList<String>();
            for (int i = 0; i < datas.length(); ++i) {
                info.medal.add((String)datas.get(i));
            }
        }
        if (json.has("charm")) {
            info.charm = json.getString("charm");
        }
        if (json.has("cost")) {
            info.cost = json.getString("cost");
        }
        if (json.has("level")) {
            info.level = json.getString("level");
        }
        if (json.has("rid")) {
            info.rid = json.getString("rid");
        }
        if (json.has("days")) {
            info.days = json.getString("days");
        }
        // role starts at 10 on a new object and changes only when the response carries "role".
        if (json.has("role")) {
            info.role = json.getInt("role");
        }
        if (json.has("popular")) {
            info.popular = json.getString("popular");
        }
        if (json.has("issub")) {
            info.issub = json.getString("issub");
        }
        if (json.has("symbol")) {
            info.symbol = json.getInt("symbol");
        }
        if (json.has("tag")) {
            info.tag = json.getString("tag");
        }
        // A fresh IntimacyBean replaces any earlier one, so sub-keys missing here become null and
        // their getters return 0. Values are not merged with the old bean.
        if (json.has("intimacy")) {
            info.intimacy = new IntimacyBean();
            JSONObject object = json.getJSONObject("intimacy");
            if(object.has("relation")){
                info.intimacy.relation = object.getString("relation");
            }
            if (object.has("star")) {
                info.intimacy.star = object.getString("star");
            }
            if(object.has("value")){
                info.intimacy.value = object.getString("value");
            }
            if(object.has("value_all")){
                info.intimacy.value_all = object.getString("value_all");
            }
            info.intimacy.total = object.optInt("total");
        }
        // Each nested value is turned back into JSON text with getString and then handed to Gson.
        // Gson fills fields by exact name, and a malformed value throws JsonSyntaxException, which
        // is not a JSONException.
        Gson gson = new Gson();
        if (json.has("uinfo_extra")) {
            info.uinfo_extra = gson.fromJson(json.getString("uinfo_extra"), UinfoExtraBean.class);
        }
        if (json.has("cp_info")) {
            info.cp_info = gson.fromJson(json.getString("cp_info"), CpInfo.class);
        }
        if (json.has("vip_info")) {
            info.vip_info = gson.fromJson(json.getString("vip_info"), VipInfoBean.class);
        }
        if (json.has("userRelation")) {
            info.userRelation = gson.fromJson(json.getString("userRelation"), UserRelation.class);
        }
        // optInt returns the given fallback when the key is missing or not numeric, and the
        // fallback here is the current value. A reused object therefore keeps its count, while a
        // new one gets 0.
        info.unread_like_and_answer_count = json.optInt("unread_like_and_answer_count", info.unread_like_and_answer_count);
        info.real_flag = json.optInt("real_flag", info.real_flag);
        info.follow_num = json.optInt("follow_num", info.follow_num);
        info.answer_num = json.optInt("answer_num", info.answer_num);
        if (json.has("online")) {
            info.online = gson.fromJson(json.getString("online"), int[].class);
        }
        if (json.has("actTitles")) {
            // A TypeToken is needed because List<String> cannot be named as a class literal, so
            // Gson gets the full generic type.
            info.actTitles = gson.fromJson(json.getString("actTitles"), new TypeToken<List<String>>() {}.getType());
        }
        info.audit_avatar = json.optInt("audit_avatar", info.audit_avatar);
        // optString falls back to the current frame when the key is absent, so an older frame URL
        // survives on the shared object.
        info.avatarFrame = json.optString("avatarFrame", info.avatarFrame);
        info.noble_level = json.optInt("noble_level", info.noble_level);
        info.wealthLv = json.optInt("wealthLv", info.wealthLv);
        info.isRookie = json.optBoolean("isRookie", info.isRookie);
        info.im2UNeedCoins = json.optInt("im2UNeedCoins", info.im2UNeedCoins);
        info.im2UNeedDefaultCoins = json.optInt("im2UNeedDefaultCoins", info.im2UNeedDefaultCoins);
        info.voice2UNeedCoins = json.optInt("voice2UNeedCoins", info.voice2UNeedCoins);
        info.voice2UNeedDefaultCoins = json.optInt("voice2UNeedDefaultCoins", info.voice2UNeedDefaultCoins);
        info.video2UNeedCoins = json.optInt("video2UNeedCoins", info.video2UNeedCoins);
        info.video2UNeedDefaultCoins = json.optInt("video2UNeedDefaultCoins", info.video2UNeedDefaultCoins);

        return info;
    }

    /**
     * Parses each element with parseFromJson in array order. One bad element throws and no list is
     * returned. If the logged-in user appears in the array, that entry is the shared cached
     * instance, not a copy.
     */
    public static List<NewUserInfo> parseFormJson(JSONArray array) throws JSONException{
        List<NewUserInfo> users = new ArrayList<NewUserInfo>();

        for(int i = 0; i < array.length(); ++i) {
            users.add(parseFromJson(array.getJSONObject(i)));
        }

        return users;

    }

    /**
     * Parses the stored room id text; empty or "null" gives 0, and setRid keeps the raw text.
     */
    public int getRid() {
        return !TextUtils.isEmpty(rid) && !rid.equals("null") ?   Integer.parseInt(rid):0;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    /**
     * Parses the "fans" count stored in fansNum; empty or "null" gives 0.
     */
    public int getFansNum() {
        return !TextUtils.isEmpty(fansNum) && !fansNum.equals("null") ? Integer.parseInt(fansNum):0;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum+"";
    }

    /**
     * Returns the raw text from "subs", unlike getFansNum, which parses its value.
     */
    public String getFocusNum() {
        return focusNum;
    }

    public void setFocusNum(String focusNum) {
        this.focusNum = focusNum;
    }

    /**
     * modify is never set by parseFromJson, so it changes only through setModify.
     */
    public long getModify() {
        return modify;
    }

    public void setModify(long modify) {
        this.modify = modify;
    }

    /**
     * Parses the uid text; empty or "null" gives 0. parseFromJson stores "0" when the key is
     * missing, so both cases read as 0.
     */
    public int getUid() {
        return !TextUtils.isEmpty(uid) && !uid.equals("null") ?   Integer.parseInt(uid):0;
    }

    public void setUid(int uid) {
        this.uid = uid+"";
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Parses the sex code text; empty or "null" gives 0.
     */
    public int getSex() {
        return !TextUtils.isEmpty(sex) && !sex.equals("null") ? Integer.parseInt(sex):0;
    }

    public void setSex(int sex) {
        this.sex = sex+"";
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    /**
     * Parses the credit text; empty or "null" gives 0.
     */
    public int getCredit() {
        return !TextUtils.isEmpty(credit) && !credit.equals("null") ?   Integer.parseInt(credit):0;
    }

    public void setCredit(int credit) {
        this.credit = credit+"";
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getEdu() {
        return edu;
    }

    public void setEdu(String edu) {
        this.edu = edu;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getCareer() {
        return career;
    }

    public void setCareer(String career) {
        this.career = career;
    }

    public String getEmotion() {
        return emotion;
    }

    public void setEmotion(String emotion) {
        this.emotion = emotion;
    }

    /**
     * Falls back to the full avatar only when avatar_small is null or empty. The text "null" is
     * returned unchanged.
     */
    public String getSmallAvatar(){
        return TextUtils.isEmpty(avatar_small) ? avatar:avatar_small;
    }

    /**
     * Same rule as getSmallAvatar, for the medium URL; see getAvatar_medium for the variant that
     * also rejects the text "null".
     */
    public String getMiddleAvatar() {
        return TextUtils.isEmpty(avatar_medium) ? avatar:avatar_medium;
    }

    /**
     * Asks Universal Image Loader's disk cache for the file that stores this URL. The result is
     * true only when a file is returned and it exists on disk, and it is never null despite the
     * boxed return type.
     */
    public Boolean checkInCache(String newInfoIcon){

        File cacheDir = ImageLoader.getInstance().getDiskCache().get(newInfoIcon);
        if (cacheDir != null){
            if (cacheDir.exists()){
                return true;
            }
        }
        return false;
    }

    /**
     * Expects a year-month-day string split on "-". A null input, or fewer than three parts,
     * returns the Capricorn string without touching the field. Otherwise the result is also stored
     * in constellation, so the method changes this object. For example, "1996-12-26" has m=12 and
     * d=26>21, giving Capricorn, and "1996-03-21" gives Aries.
     */
    public String getConstellationByBirthday(String birthday){
        if(birthday == null){
            return (HSingApplication.getStringRes(R.string.capricornus));
        }
        HSingApplication.getInstance();
        String[] str = birthday.split("-");
        if(str.length < 3){
            return (HSingApplication.getStringRes(R.string.capricornus));
        }
        // Non-numeric month or day text makes parseInt throw NumberFormatException.
        int m = Integer.parseInt(str[1]);
        int d = Integer.parseInt(str[2]);

        // Each month holds two signs split at a boundary day. A month outside 1 to 12 matches no
        // case, leaving the field as it was, so the previous value is returned.
        switch(m){
            case 1:
                if(d <= 19){
                    constellation = HSingApplication.getStringRes(R.string.capricornus);
                }else{
                    constellation = HSingApplication.getStringRes(R.string.aquarius);
                }
                break;
            case 2:
                if(d <= 18){
                    constellation = HSingApplication.getStringRes(R.string.aquarius);
                }else{
                    constellation = HSingApplication.getStringRes(R.string.pisces);
                }
                break;
            case 3:
                if(d <= 20){
                    constellation = HSingApplication.getStringRes(R.string.pisces);
                }else{
                    constellation = HSingApplication.getStringRes(R.string.aries);
                }
                break;
            case 4:
                if(d <= 19){
                    constellation = HSingApplication.getStringRes(R.string.aries);
                }else{
                    constellation = HSingApplication.getStringRes(R.string.taurus);
                }

                break;
            case 5:
                if(d <= 20){
                    constellation = HSingApplication.getStringRes(R.string.taurus);
                }else{
                    constellation = HSingApplication.getStringRes(R.string.gemini);
                }
                break;
            case 6:
                if(d <= 21){
                    constellation = HSingApplication.getStringRes(R.string.gemini);
                }else{
                    constellation = HSingApplication.getStringRes(R.string.cancer);
                }
                break;
            case 7:
                if(d <= 22){
                    constellation = HSingApplication.getStringRes(R.string.cancer);
                }else{
                    constellation = HSingApplication.getStringRes(R.string.leo);
                }
                break;
            case 8:
                if(d <= 22){
                    constellation = HSingApplication.getStringRes(R.string.leo);
                }else{
                    constellation = HSingApplication.getStringRes(R.string.virgo);
                }
                break;
            case 9:
                if(d <= 22){
                    constellation = HSingApplication.getStringRes(R.string.virgo);
                }else{
                    constellation = HSingApplication.getStringRes(R.string.libra);
                }
                break;
            case 10:
                if(d <= 23){
                    constellation = HSingApplication.getStringRes(R.string.libra);
                }else{
                    constellation = HSingApplication.getStringRes(R.string.scorpio);
                }
                break;
            case 11:
                if(d <= 21){
                    constellation = HSingApplication.getStringRes(R.string.scorpio);
                }else{
                    constellation = HSingApplication.getStringRes(R.string.sagittarius);
                }
                break;
            case 12:
                if(d <= 21){
                    constellation = HSingApplication.getStringRes(R.string.sagittarius);
                }else{
                    constellation = HSingApplication.getStringRes(R.string.capricornus);
                }
                break;

        }
        return constellation;
    }

    /**
     * Maps levels 0 to 29 to drawables duanwei1 to duanwei30, one number higher, so level 5 gives
     * duanwei6. Any other level, including a negative one, returns 0, which is not a resource id,
     * so callers must check for it.
     */
    public int getSegmentRid(){
        int rid = 0;
        switch (getLevel()){
            case 0:
                rid = R.drawable.duanwei1;
                break;
            case 1:
                rid = R.drawable.duanwei2;
                break;
            case 2:
                rid = R.drawable.duanwei3;
                break;
            case 3:
                rid = R.drawable.duanwei4;
                break;
            case 4:
                rid = R.drawable.duanwei5;
                break;
            case 5:
                rid = R.drawable.duanwei6;
                break;
            case 6:
                rid = R.drawable.duanwei7;
                break;
            case 7:
                rid = R.drawable.duanwei8;
                break;
            case 8:
                rid = R.drawable.duanwei9;
                break;
            case 9:
                rid = R.drawable.duanwei10;
                break;
            case 10:
                rid = R.drawable.duanwei11;
                break;
            case 11:
                rid = R.drawable.duanwei12;
                break;
            case 12:
                rid = R.drawable.duanwei13;
                break;
            case 13:
                rid = R.drawable.duanwei14;
                break;
            case 14:
                rid = R.drawable.duanwei15;
                break;
            case 15:
                rid = R.drawable.duanwei16;
                break;
            case 16:
                rid = R.drawable.duanwei17;
                break;
            case 17:
                rid = R.drawable.duanwei18;
                break;
            case 18:
                rid = R.drawable.duanwei19;
                break;
            case 19:
                rid = R.drawable.duanwei20;
                break;
            case 20:
                rid = R.drawable.duanwei21;
                break;
            case 21:
                rid = R.drawable.duanwei22;
                break;
            case 22:
                rid = R.drawable.duanwei23;
                break;
            case 23:
                rid = R.drawable.duanwei24;
                break;
            case 24:
                rid = R.drawable.duanwei25;
                break;
            case 25:
                rid = R.drawable.duanwei26;
                break;
            case 26:
                rid = R.drawable.duanwei27;
                break;
            case 27:
                rid = R.drawable.duanwei28;
                break;
            case 28:
                rid = R.drawable.duanwei29;
                break;
            case 29:
                rid = R.drawable.duanwei30;
                break;
        }
        return rid;
    }

    /**
     * The same level mapping as getSegmentRid, but to the big_duanwei drawables; levels outside 0
     * to 29 return 0.
     */
    public int getBigSegmentRid(){
        int rid = 0;
        switch (getLevel()){
            case 0:
                rid = R.drawable.big_duanwei1;
                break;
            case 1:
                rid = R.drawable.big_duanwei2;
                break;
            case 2:
                rid = R.drawable.big_duanwei3;
                break;
            case 3:
                rid = R.drawable.big_duanwei4;
                break;
            case 4:
                rid = R.drawable.big_duanwei5;
                break;
            case 5:
                rid = R.drawable.big_duanwei6;
                break;
            case 6:
                rid = R.drawable.big_duanwei7;
                break;
            case 7:
                rid = R.drawable.big_duanwei8;
                break;
            case 8:
                rid = R.drawable.big_duanwei9;
                break;
            case 9:
                rid = R.drawable.big_duanwei10;
                break;
            case 10:
                rid = R.drawable.big_duanwei11;
                break;
            case 11:
                rid = R.drawable.big_duanwei12;
                break;
            case 12:
                rid = R.drawable.big_duanwei13;
                break;
            case 13:
                rid = R.drawable.big_duanwei14;
                break;
            case 14:
                rid = R.drawable.big_duanwei15;
                break;
            case 15:
                rid = R.drawable.big_duanwei16;
                break;
            case 16:
                rid = R.drawable.big_duanwei17;
                break;
            case 17:
                rid = R.drawable.big_duanwei18;
                break;
            case 18:
                rid = R.drawable.big_duanwei19;
                break;
            case 19:
                rid = R.drawable.big_duanwei20;
                break;
            case 20:
                rid = R.drawable.big_duanwei21;
                break;
            case 21:
                rid = R.drawable.big_duanwei22;
                break;
            case 22:
                rid = R.drawable.big_duanwei23;
                break;
            case 23:
                rid = R.drawable.big_duanwei24;
                break;
            case 24:
                rid = R.drawable.big_duanwei25;
                break;
            case 25:
                rid = R.drawable.big_duanwei26;
                break;
            case 26:
                rid = R.drawable.big_duanwei27;
                break;
            case 27:
                rid = R.drawable.big_duanwei28;
                break;
            case 28:
                rid = R.drawable.big_duanwei29;
                break;
            case 29:
                rid = R.drawable.big_duanwei30;
                break;
        }
        return rid;
    }

    /**
     * The same level mapping again, to the small_duanwei drawables; levels outside 0 to 29 return
     * 0.
     */
    public int getSmallSegmentRid(){
        int rid = 0;
        switch (getLevel()){
            case 0:
                rid = R.drawable.small_duanwei1;
                break;
            case 1:
                rid = R.drawable.small_duanwei2;
                break;
            case 2:
                rid = R.drawable.small_duanwei3;
                break;
            case 3:
                rid = R.drawable.small_duanwei4;
                break;
            case 4:
                rid = R.drawable.small_duanwei5;
                break;
            case 5:
                rid = R.drawable.small_duanwei6;
                break;
            case 6:
                rid = R.drawable.small_duanwei7;
                break;
            case 7:
                rid = R.drawable.small_duanwei8;
                break;
            case 8:
                rid = R.drawable.small_duanwei9;
                break;
            case 9:
                rid = R.drawable.small_duanwei10;
                break;
            case 10:
                rid = R.drawable.small_duanwei11;
                break;
            case 11:
                rid = R.drawable.small_duanwei12;
                break;
            case 12:
                rid = R.drawable.small_duanwei13;
                break;
            case 13:
                rid = R.drawable.small_duanwei14;
                break;
            case 14:
                rid = R.drawable.small_duanwei15;
                break;
            case 15:
                rid = R.drawable.small_duanwei16;
                break;
            case 16:
                rid = R.drawable.small_duanwei17;
                break;
            case 17:
                rid = R.drawable.small_duanwei18;
                break;
            case 18:
                rid = R.drawable.small_duanwei19;
                break;
            case 19:
                rid = R.drawable.small_duanwei20;
                break;
            case 20:
                rid = R.drawable.small_duanwei21;
                break;
            case 21:
                rid = R.drawable.small_duanwei22;
                break;
            case 22:
                rid = R.drawable.small_duanwei23;
                break;
            case 23:
                rid = R.drawable.small_duanwei24;
                break;
            case 24:
                rid = R.drawable.small_duanwei25;
                break;
            case 25:
                rid = R.drawable.small_duanwei26;
                break;
            case 26:
                rid = R.drawable.small_duanwei27;
                break;
            case 27:
                rid = R.drawable.small_duanwei28;
                break;
            case 28:
                rid = R.drawable.small_duanwei29;
                break;
            case 29:
                rid = R.drawable.small_duanwei30;
                break;
        }
        return rid;
    }

    /**
     * Returns 10 unless "role" was parsed or setRole was called.
     */
    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }
}
