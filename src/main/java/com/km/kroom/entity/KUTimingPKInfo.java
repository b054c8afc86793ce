/*
 * Kept holder pairing a KRoomUserInfo with a charm value and a string-to-string propers map.
 */
package com.km.kroom.entity;

import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.Keep;

import java.util.Map;

@Keep
public class KUTimingPKInfo {

    public KRoomUserInfo uinfo;
    public int charm;
    public Map<String, String> propers;
}
