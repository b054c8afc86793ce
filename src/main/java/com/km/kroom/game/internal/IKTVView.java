/*
 * Contract for a KTV game view that receives the sing state, per-user scores, the mic list with a
 * JSON top10 object, and a song id with a delay.
 */
package com.km.kroom.game.internal;

import com.km.kroom.entity.KtvMicInfo;
import com.km.kroom.game.KTVCore;

import java.util.List;

import org.json.JSONObject;

public interface IKTVView extends IGameTypeView {
    void setSingState(KTVCore.SingState state);

    void updateScore(int uid, int score);

    void showMicList(List<KtvMicInfo> micInfos, JSONObject top10);

    void showSongInfo(String songId, int delayMills);
}
