/*
 * Declares three callbacks; two pass instanceState, and onGameToolExpired passes its JSONObject as
 * propers.
 */
package com.quavovo.hsing.event;

import org.json.JSONObject;

public interface PKRoomGameToolsEvent {
    // 游戏道具相关回调
    void onGameToolUsed(int step, int i1, JSONObject instanceState);

    void onGameToolResult(int ret, int percent, JSONObject instanceState);

    void onGameToolExpired(int step, JSONObject propers);
}
