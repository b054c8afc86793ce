/*
 * Base music model extended with a top3 list of strings.
 */
package com.km.leadsinger.entity;

import com.quavovo.hsing.model.BaseMusic;

import java.util.List;

public class LeadSingerMusicInfo extends BaseMusic {

    /**
     * 头像
     */
    public List<String> top3;

}
