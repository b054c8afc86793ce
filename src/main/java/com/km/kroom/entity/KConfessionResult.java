/*
 * Kept holder pairing a left and a right KRoomUserInfo with a score, a level and a propers map.
 */
package com.km.kroom.entity;

import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.Keep;

import java.util.Map;

@Keep
public class KConfessionResult {

    public KRoomUserInfo left;
    public KRoomUserInfo right;
    public int value;   //分数
    public int level;   //等级

    public Map<String, Object> propers;
}
