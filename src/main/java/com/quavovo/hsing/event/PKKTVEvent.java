/*
 * Declares four mic callbacks, each ending with a JSONObject named instanceState;
 * onKtvMicStateChanged takes four ints, onKtvMicList a KtvMicInfo list, and the other two take two
 * ints.
 */
package com.quavovo.hsing.event;

import com.km.kroom.entity.KtvMicInfo;

import java.util.List;

import org.json.JSONObject;

public interface PKKTVEvent {

    // KTV 相关回调
    void onKtvMicStateChanged(int state, int index, int mic, int res, JSONObject instanceState);

    void onKtvMicAction(int i, int i1, JSONObject instanceState);

    void onKtvMicList(List<KtvMicInfo> micInfoList, JSONObject instanceState);

    void onKtvMicUpdate(int i, int i1, JSONObject instanceState);
}
