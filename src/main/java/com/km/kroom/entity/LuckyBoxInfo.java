/*
 * Holds one lucky-box entry: a win ratio, display name, link, image, an optional client-side image
 * resource and a label word, and is Serializable.
 */
package com.km.kroom.entity;

import java.io.Serializable;

public class LuckyBoxInfo implements Serializable {
    /**
     * Only the top bit is set, so as an int this equals Integer.MIN_VALUE and is negative; a check
     * like clientLable > 0 would miss it.
     */
    public static final int CLIENT_LABLE_MAGICBOX   = 0X80000000;
    public float ratio;//中奖比例
    public String name;//名称
    public String url;//链接地址
    public String image;//图片
    public Object clientImageRes = null;//客户端特实型资源，比如道具没有后台数据，属于客户端自己的图片
    public int clientLable = 0;
    public int eventId;
    public String gift_index;
    public boolean enableLuckyBox;// 是否启用神奇宝箱功能 (true表示启用，否则表示不启用）

    public LuckyBoxInfo(){}

    /**
     * Leaves image, eventId, gift_index and enableLuckyBox at their defaults (null, 0, null,
     * false).
     */
    public LuckyBoxInfo(float ratio, String name, String url, Object clientImageRes, int clientLable) {
        this.ratio = ratio;
        this.name = name;
        this.url = url;
        this.clientImageRes = clientImageRes;
        this.clientLable = clientLable;
    }
}
