/*
 * Plain serializable data for one user shown as a candidate to approach: profile, location, score,
 * self-introduction, banner items and an accosted_client flag, with no behaviour.
 */
package com.sq.pair.entity;

import com.quavovo.hsing.model.BannerInfo;

import java.io.Serializable;
import java.util.List;

public class AccostUser implements Serializable {
    public int uid;
    public String nick;
    public String avatar;
    public String cover;
    public String sex;
    public String age;
    public int active;
    public int browsed;
    public int distance;

    public String country;
    public String city;
    public int score;

    public String introduce;//自我介绍
    /**
     * Serializing an AccostUser also serializes each BannerInfo in this list, so those elements
     * must be serializable too.
     */
    public List<BannerInfo> bannerInfos;//banner

    public boolean accosted_client;
}
