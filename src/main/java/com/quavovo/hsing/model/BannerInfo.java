/*
 * Serializable banner record made only of public fields, mostly strings as received plus an int
 * second and a float ratio. The fields are read and written directly, with no accessors or checks.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

public class BannerInfo implements Serializable{
    public String image;
    public String name;
    public String id;
    public String type;
    public String enable_share;
    public String link;
    public String tag_name;
    public String sort;
    public String starttime;
    public String endtime;
    public String platform;
    public String area;
    public String share_title;
    public String share_content;
    public String share_image;
    public String share_url;
    public String app_url;
    public int second;
    public String backAction;
    public float ratio;
}
