/*
 * Holds one user's profile as loaded for pairing, in public mutable fields with no methods, so
 * callers read and assign them directly. It covers identity, location, appearance and text fields,
 * five photo path strings plus fc_path, several lists of LabelInfo and assorted integer flags.
 * Serializable lets an instance travel wherever Java serialization is used.
 */
package com.quavovo.hsing.model;

import com.sq.onlinematch.entity.LabelInfo;

import java.io.Serializable;
import java.util.List;

public class UserPairData implements Serializable {
    public int uid;
    public String area;
    public int sex;
    public String job;
    public int age;
    public String city;
    public String nick;
    public String country;
    public String avatar;
    public String cover;
    public String body;
    public String partition;
    public String province;
    public int fraction;
    public long im_time_limit;
    public List<LabelInfo> ideal_intersect;
    /**
     * pet, bodybuilding, drink, smoke and height are Strings here, while UserPairExtData holds the
     * first four as ints and spells its height field hight, so values cannot be copied across as
     * they are.
     */
    public String pet;
    public String bodybuilding;
    public int is_vip;
    public int real_flag;
    public String path1;
    public String path2;
    public String path3;
    public String path4;
    public String path5;
    public String drink;

    public int duration;
    public String introduce;
    public int is_pairing_vip_tip;
    public String height;
    public String smoke;
    public String school;
    public List<LabelInfo> about_me;
    public List<LabelInfo> interest;
    public String friend_goal;
    public List<LabelInfo> ideal_label;
    public List<LabelInfo> interest_intersect;
    public int qid;
    public String question;
    public int distance;
    public String constellation;
    public String fc_path;
    public int active;
    public int on_rid;
    public int answer_switch;
    public String superLikeMsg;
}
