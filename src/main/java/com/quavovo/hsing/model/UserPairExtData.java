/*
 * Serializable set of public fields holding a user's extended profile: photo paths, label lists,
 * text fields and integer-coded lifestyle values. It has no behaviour; callers assign and read
 * fields directly.
 */
package com.quavovo.hsing.model;

import com.sq.onlinematch.entity.LabelInfo;

import java.io.Serializable;
import java.util.List;

public class UserPairExtData implements Serializable {
    public int uid;
    public String area;
    public int pet;
    public int bodybuilding;
    public int drink;
    public int smoke;
    public String default_path;
    public String path1;
    public String path2;
    public String path3;
    public String path4;
    public String path5;
    public List<LabelInfo> about_me;
    public String job;
    public String intro;
    public String country;
    /**
     * Spelled hight; anything that maps by field name must use this spelling.
     */
    public int hight;
    public String friend_goal;
    public List<LabelInfo> interest;
    public List<LabelInfo> ideal_label;
}
