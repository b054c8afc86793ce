/*
 * Callback contract for PK room events. An implementer is told of room entry and exit, room-level
 * results and updates, single-user and user-pair actions, user list changes, music lists, gifts
 * and room info. Most callbacks carry an int result or key with a JSONObject holding the raw data.
 * Others pass parsed KRoomUserInfo, KMusic, GiftBean or KRoomInfo objects. Every method is
 * abstract, so an implementer must supply each one, even those it ignores.
 */
package com.quavovo.hsing.event;

import com.quavovo.hsing.model.GiftBean;
import com.quavovo.hsing.model.KMusic;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.model.KRoomUserInfo;

import java.util.List;

import org.json.JSONObject;

/**
 * pk房间事件响应
 */
public interface PKRoomEvent {
    public void onRoomEntered();

    public void onRoomExited();

    public void onRoomSignal(int result, JSONObject json);

    public void onRoomNotify(int result, JSONObject json);

    public void onRoomAlert(int result, JSONObject json);

    public void onRoomTextResult(int result, int key, String value);

    public void onRoomUserList(int result, int key, List<KRoomUserInfo> list);

    public void onRoomNotice(int result, String notice);

    public void onRoomJsonResult(int result, int key, JSONObject info);

    public void onRoomUpdateResult(int result, int key, JSONObject json);

    public void onRoomCodeResult(int result, int key, int value);

    public void onRoomStringsResult(int result, List<String> value,JSONObject json);

    public void onRoomEvent(int key, JSONObject value);
    
    public void onRoomTextUpdate(int key, String value);
    
    public void onRoomDataUpdate(int key, JSONObject json);

    public void onUserActionResult(KRoomUserInfo actor, int key, int result, JSONObject json);

    public void onUserEvent(KRoomUserInfo u, int key, JSONObject value);
    
    public void onUserPairAction(KRoomUserInfo u1, KRoomUserInfo u2, int key, JSONObject json);

    public void onUserPairEvent(KRoomUserInfo u1, KRoomUserInfo u2, JSONObject json);

    public void onUserListEvent(List<KRoomUserInfo> userList, JSONObject json);
    
    public void onUserListExtra(List<KRoomUserInfo> users, JSONObject json);

    public void onUserListStatus(List<KRoomUserInfo> userList, int key);

    public void onUserListCustom(List<KRoomUserInfo> userList, JSONObject json);

    /**
     * Takes both a String action and an int key, along with two users and the raw JSON.
     */
    public void onNamedPairAction(String action, KRoomUserInfo u1, KRoomUserInfo u2, int key, JSONObject value);

    public void onUserDataEvent(KRoomUserInfo user, JSONObject json);

    public void onRoomPayload(JSONObject json);

    public void onMusicListEvent(List<KMusic> musicList, JSONObject json);

    public void onRoomInfoUpdated(KRoomInfo info);

    public void onRoomStringChange(int key, String value);

    public void onRoomCustomEvent(int key, JSONObject json);

    public void onRoomExtraEvent(int key, JSONObject json);

    public void onUserLeft(KRoomUserInfo user);

    public void onUserUpdated(KRoomUserInfo user, JSONObject json);

    public void onUserJoined(KRoomUserInfo user);

    /**
     * Has the same parameter list as onUserActionResult: an actor, an int key, a result and JSON.
     */
    public void onUserLeftAction(KRoomUserInfo actor, int keyMsg, int result, JSONObject json);

    public void onUserSwapped(KRoomUserInfo u, KRoomUserInfo u2, JSONObject json);

    public void onUserStatusChanged(KRoomUserInfo user, int key);

    public void onUserKicked(KRoomUserInfo user);

    public void onUserListChanged(List<KRoomUserInfo> userList, int result);
    
    /**
     * Takes more arguments than any other callback: a result code, the gift, sender, receiver,
     * count, type and the raw JSON.
     */
    public void onGiftSent(int result, GiftBean gift, KRoomUserInfo sender, KRoomUserInfo receiver, int count, int type, JSONObject json);
   
}
