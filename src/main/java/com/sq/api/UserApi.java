/*
 * Builds request parameter maps for user calls: unlocking photos, reading another user's chat rate
 * settings, and choosing allowed chat rates. Optional values are left out of the map rather than
 * sent as blanks or negatives.
 */
package com.sq.api;

import android.text.TextUtils;

import com.quavovo.hsing.utils.ApiUtils;

import java.util.HashMap;

public class UserApi {
    /**
     * 解锁相册和私密照
     */
    public static HashMap<String, Object> unlockUphoto(int touid, int gid, int num, int upid, int type, String chatId) {
        HashMap<String, Object> paramsMap = ApiUtils.newRequestParams("user.unlockUphoto");
        paramsMap.put("touid", touid);
        paramsMap.put("gid", gid);
        paramsMap.put("num", num);
        paramsMap.put("upid", upid);
        paramsMap.put("type", type);
        // TextUtils.isEmpty is true for both null and "", so msgId is sent only when a chat id is
        // actually given.
        if(!TextUtils.isEmpty(chatId)){
            paramsMap.put("msgId", chatId);
        }
        return paramsMap;
    }

    /**
     * 获取聊天费率设置
     */
    public static HashMap<String, Object> getChatCoinsCfg(int touid) {
        HashMap<String, Object> paramsMap = ApiUtils.newRequestParams("user.getChatCoinsCfg");
        paramsMap.put("touid", touid);
        return paramsMap;
    }

    /**
     * 设置允许聊天费率，小于0的项不提交
     */
    public static HashMap<String, Object> setAllowChatCoinsCfg(int imCoinSetId, int voiceCoinSetId, int videoCoinSetId) {
        HashMap<String, Object> paramsMap = ApiUtils.newRequestParams("user.setAllowChatCoinsCfg");
        // Each id below zero is left out, so (3, -1, 0) sends imCfgId 3 and videoCfgId 0 only.
        if (imCoinSetId >= 0) {
            paramsMap.put("imCfgId", imCoinSetId);
        }
        if (voiceCoinSetId >= 0) {
            paramsMap.put("voiceCfgId", voiceCoinSetId);
        }
        if (videoCoinSetId >= 0) {
            paramsMap.put("videoCfgId", videoCoinSetId);
        }
        return paramsMap;
    }
}
