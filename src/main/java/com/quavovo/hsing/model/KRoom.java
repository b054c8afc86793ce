/*
 * Holds one room as parsed by Gson from a JSON object through parseToKRoom. Many numeric values,
 * such as rid, owner, usercnt, apply_num and role, are stored as strings and converted by their
 * getters, which fall back to 0 when the text is empty, null or the literal "null". getTypeName
 * joins the stored type code to the room type list kept by SquareManger to produce a display
 * title. Level and ranking data sit in the nested LevelInfoBean and the three rank fields, read
 * and written by plain accessors.
 */
package com.quavovo.hsing.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.quavovo.hsing.utils.SquareManger;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 完整的kroom结构体
 */
public class KRoom implements Serializable {
    private String rname;
    private String intro;
    /**
     * bulletin and passwd start as empty strings, so a room built with new KRoom(), such as the
     * padding rooms added by KroomModule, returns "" rather than null for them.
     */
    private String bulletin = "";
    private String passwd = "";
    private String pic_url;
    private String create_time;
    private String update_time;
    private int status;
    private String area;
    private String load_time;
    private String topic;
    private String admin_limit;
    private String rname_cn;
    private String collect;
    private String game_type;
    private String role;
    private String popularity;//人气值
    private String total;
    private String type;
    private String owner;
    private String rid;
    private String usercnt;
    private String topic_name;// 聊天圈
    private String apply_num; // 上主播的申请数量
    private String talk_topic;
    private String needPasswd;

    public void setNeedPasswd(String needPasswd){
        this.needPasswd = needPasswd;
    }

    public String getNeedPasswd(){
        return this.needPasswd;
    }

    /**
     * Empty, null or the text "null" give 0; otherwise the text goes to Integer.parseInt, so "4"
     * gives 4 and a non-numeric value such as "4a" throws NumberFormatException. getRid, getOwner,
     * getCollect, getGame_type and getRole follow the same rule.
     */
    public int getApply_num() {
        return !TextUtils.isEmpty(apply_num) && !apply_num.equals("null") ? Integer.parseInt(apply_num) : 0;
    }

    public void setApply_num(String apply_num) {
        this.apply_num = apply_num;
    }

    private String system;  //系统板块
    private String official_type; //房间属性 官方/公会
    private int mic_mode; //上麦Model 0:普通 1：游戏
    private LevelInfoBean levelInfo; //家族等级
    private int roomType; //房间类型 3:KTV 8:心动
    private int little_game_type; //小游戏类型
    private int game_tool_id; //游戏工具id
    private int ktv_mic_model; //KTV 麦序模式 1
    private int ktv_admin_control; //KTV 房管控制点歌 1
    private int zhuma; //21点筹码

    public int getRoomType() {
        return roomType;
    }

    public int getLittle_game_type() {
        return little_game_type;
    }

    public int getGame_tool_id() {
        return game_tool_id;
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


    public String getTopic_name() {
        return topic_name;
    }

    public void setTopic_name(String topic_name) {
        this.topic_name = topic_name;
    }

    public int getUsers() {
        // Parses as a long and then casts to int, so values past the int range wrap: "2147483648"
        // becomes -2147483648. Empty, null or "null" give 0.
        return (int) (!TextUtils.isEmpty(usercnt) && !usercnt.equals("null") ? Long.parseLong(usercnt) : 0);
    }

    public void setUsers(int users) {
        // Stores the count as decimal text, e.g. 12 becomes "12", which getUsers parses back.
        this.usercnt = "" + users;
    }

    public int getRid() {
        return !TextUtils.isEmpty(rid) && !rid.equals("null") ? Integer.parseInt(rid) : 0;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public int getOwner() {
        return !TextUtils.isEmpty(owner) && !owner.equals("null") ? Integer.parseInt(owner) : 0;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getType() {
        // Only null or empty text is replaced by "0"; any other text, including "null", is
        // returned as stored.
        return TextUtils.isEmpty(type) ? "0" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTotal() {
        // Keeps the string form but returns "0" for empty, null or "null" text, so callers never
        // receive null here.
        return !TextUtils.isEmpty(total) && !total.equals("null") ? total : "0";
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getRname() {
        return rname;
    }

    public void setRname(String rname) {
        this.rname = rname;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getBulletin() {
        return bulletin;
    }

    public void setBulletin(String bulletin) {
        this.bulletin = bulletin;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getLoad_time() {
        return load_time;
    }

    public void setLoad_time(String load_time) {
        this.load_time = load_time;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getAdmin_limit() {
        return admin_limit;
    }

    public void setAdmin_limit(String admin_limit) {
        this.admin_limit = admin_limit;
    }

    public String getRname_cn() {
        return rname_cn;
    }

    public void setRname_cn(String rname_cn) {
        this.rname_cn = rname_cn;
    }

    public int getCollect() {
        return !TextUtils.isEmpty(collect) && !collect.equals("null") ? Integer.parseInt(collect) : 0;
    }

    public void setCollect(String collect) {
        this.collect = collect;
    }

    public int getGame_type() {
        return !TextUtils.isEmpty(game_type) && !game_type.equals("null") ? Integer.parseInt(game_type) : 0;
    }

    public void setGame_type(String game_type) {
        this.game_type = game_type;
    }

    public int getRole() {
        return !TextUtils.isEmpty(role) && !role.equals("null") ? Integer.parseInt(role) : 0;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public static KRoom parseToKRoom(JSONObject object) {
        // Gson matches JSON keys to these field names, so keys must be spelled as the fields are
        // (rname, usercnt, apply_num and so on); unmatched keys are skipped, and JSON numbers
        // bound to String fields arrive as their text, e.g. 12 as "12".
        KRoom room = new Gson().fromJson(object.toString(), KRoom.class);
        return room;
    }

    /**
     * Scans the SquareManger room type list in order and returns the title of the first entry
     * whose type equals the parsed type field; with type "3" and an entry of type 3, that entry's
     * title is returned, while an empty list or no match gives "". The raw field is parsed here,
     * not getType's "0" fallback.
     */
    public String getTypeName() {  //获取标签
        ArrayList<RoomTypeItem> arrayList = SquareManger.getInstance().getRoomTypes();
        if (arrayList.size() > 0) {
            for (int i = 0; i < arrayList.size(); i++) {
                if (Integer.parseInt(type) == arrayList.get(i).getType()) {
                    return arrayList.get(i).getTitle();
                }
            }
        }
        return "";
    }

    /**
     * Returns the mic_mode field, which per its declaration is 0 for normal and 1 for game mode;
     * Gson fills it from the key mic_mode, not micMode.
     */
    public int getMicMode(){//获取麦位模式
        return this.mic_mode;
    }

    public void setMicMode(int micMode){
        this.mic_mode = micMode;
    }

    public void setTalk_topic(String talk_topic){
        this.talk_topic = talk_topic;
    }

    public String getTalkTopic(){
        return this.talk_topic;
    }

    public String getOfficial_type() {
        return official_type;
    }

    public void setOfficial_type(String official_type) {
        this.official_type = official_type;
    }

    public String getPopularity() {
        return popularity;
    }

    public void setPopularity(String popularity) {
        this.popularity = popularity;
    }

    public String getSystem(){
        return this.system;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public LevelInfoBean getLevelInfo() {
        return levelInfo;
    }

    public void setLevelInfo(LevelInfoBean levelInfo) {
        this.levelInfo = levelInfo;
    }

    /**
     * The day, week and month rank fields have no initializers, so they read 0 when absent from
     * the parsed JSON.
     */
    private int dayRank;

    public void setDayRank(int dayRank) {
        this.dayRank = dayRank;
    }

    public int getDayRank(){
        return this.dayRank;
    }

    private int weekRank;

    public void setWeekRank(int weekRank) {
        this.weekRank = weekRank;
    }

    private int monthRank;

    public void setMonthRank(int monthRank) {
        this.monthRank = monthRank;
    }

    public int getWeekRank(){
        return this.weekRank;
    }

    public int getMonthRank(){
        return this.monthRank;
    }
    /**
     * Nested level record, filled by Gson from the levelInfo object; levelInfo stays null when the
     * JSON has no such object.
     */
    public static class LevelInfoBean implements Serializable{

        private int level;
        private int need;
        private float jindu;

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getNeed() {
            return need;
        }

        public void setNeed(int need) {
            this.need = need;
        }

        public float getJindu() {
            return jindu;
        }

        public void setJindu(float jindu) {
            this.jindu = jindu;
        }
    }
}
