package com.km.leadsinger.entity;

import com.quavovo.hsing.model.BaseMusic;

/**
 * Base music model extended with a like flag, numeric user id and two lyric lines.
 */
public class SelfSingInfo extends BaseMusic {

    public int like_flag;
    public int uid;
    public String lyric_first;
    public String lyric_second;

}
