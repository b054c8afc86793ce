/*
 * Declares six callbacks; onPoker21Bet alone carries no JSONObject and takes amount as a String,
 * whereas onPoker21Stand takes amount as an int, and onPoker21Deal and onPoker21UserStates deliver
 * user lists.
 */
package com.quavovo.hsing.event;

import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.UserStateInfo;

import java.util.List;

import org.json.JSONObject;

public interface PKRoomPoker21Event {
    // 21点相关回调
    void onPoker21Start(int ret, int status, JSONObject instanceState);

    void onPoker21Bet(String amount, int ret, int now);

    void onPoker21Deal(int ret, int status, int index, List<KRoomUserInfo> users, JSONObject instanceState);

    void onPoker21Stand(int amount, int index, JSONObject instanceState);

    void onPoker21Hit(int type, int i1, JSONObject instanceState);

    void onPoker21UserStates(List<UserStateInfo> users, JSONObject instanceState);
}
