/*
 * Declares four listener callbacks; three pass their payload with a JSONObject named
 * instanceState, while onHeartbeatStopped passes an integer list named users with one named
 * propers.
 */
package com.quavovo.hsing.event;

import com.km.kroom.entity.KConfessionResult;

import java.util.List;

import org.json.JSONObject;

public interface PKHeartbeatEvent {

    // 关注心动：用户列表
    void onHeartbeatUsers(List<Integer> usersArray, JSONObject instanceState);

    // 关注心动：房间信息
    void onHeartbeatRoom(int roomId, JSONObject instanceState);

    // 关注心动：告白结果
    void onConfessionResults(List<KConfessionResult> results, JSONObject instanceState);

    void onHeartbeatStopped(List<Integer> users, JSONObject propers);
}
