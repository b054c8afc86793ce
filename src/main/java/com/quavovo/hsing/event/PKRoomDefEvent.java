/*
 * Declares one callback delivering two KUTimingPKInfo team lists, two ints and a JSONObject.
 */
package com.quavovo.hsing.event;

import com.km.kroom.entity.KUTimingPKInfo;

import java.util.List;

import org.json.JSONObject;

public interface PKRoomDefEvent {

    void onTimingPkUpdate(int ret ,int sec , List<KUTimingPKInfo> teamA , List<KUTimingPKInfo> teamB, JSONObject instanceState);
}
