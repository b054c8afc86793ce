/*
 * Builds parameter maps for two room list requests, each starting from a fresh
 * ApiUtils.newRequestParams map and adding an offset under start.
 */
package com.sq.api;

import com.quavovo.hsing.utils.ApiUtils;

import java.util.HashMap;

public class RoomApi {



    /**
     * 获取房间在线用户列表
     *
     * @param rid   房间id
     * @param start 起始位置
     */
    public static HashMap<String, Object> getUserOnlineList(long rid, int start) {
        HashMap<String, Object> paramsMap = ApiUtils.newRequestParams("room.getUserOnlineList");
        // The room id stays a long here, so the map holds a Long rather than an Integer.
        paramsMap.put("rid", rid);
        paramsMap.put("start", start);
        return paramsMap;
    }

    /**
     * 获取房间人气排行
     *
     * @param type  类型
     * @param start 起始位置
     */
    public static HashMap<String, Object> getRoomPopularRank(int type, int start) {
        HashMap<String, Object> paramMap = ApiUtils.newRequestParams("room.getRoomPopularRank");
        paramMap.put("type", type);
        paramMap.put("start", start);
        return paramMap;
    }
}
