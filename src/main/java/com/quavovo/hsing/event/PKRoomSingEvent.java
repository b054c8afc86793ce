/*
 * Declares eleven callbacks; all but onSingerChanged end with a JSONObject, named propers in
 * onSingerJoined, onSingerLeft and onSongList and instanceState in the other seven.
 */
package com.quavovo.hsing.event;

import com.quavovo.hsing.model.KMusic;
import com.quavovo.hsing.model.KRoomUserInfo;

import java.util.List;

import org.json.JSONObject;

/**
 * 唱歌玩法回调
 *
 */
public interface PKRoomSingEvent {
    /**
     * Song entries arrive here as plain strings, whereas onSongList delivers parsed KMusic
     * objects.
     */
    void onSingTurnStart(int ret, List<String> songInfos, JSONObject instanceState);
    void onSingerChanged(KRoomUserInfo userInfo, int ret);
    void onSingScore(int ret, JSONObject instanceState);
    void onSingStop(int ret, JSONObject instanceState);
    void onSingerJoined(KRoomUserInfo user, JSONObject propers);
    void onSingerLeft(KRoomUserInfo user, JSONObject propers);
    void onSongList(List<KMusic> musicList, JSONObject propers);
    void onSingCountdown(int i, JSONObject instanceState);
    void onSingLyricSync(KRoomUserInfo userInfo, int i, JSONObject instanceState);
    void onSingProgress(int i, int i1, JSONObject instanceState);
    void onSingPaused(int ret, JSONObject instanceState);
}
