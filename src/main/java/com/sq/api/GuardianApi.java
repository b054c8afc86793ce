/*
 * Builds the request parameter map for the Action/Guardian.getGuardianList call, with the anchor's
 * uid under the key touid and a page number.
 */
package com.sq.api;

import com.quavovo.hsing.utils.ApiUtils;

import java.util.HashMap;

/**
 * hsing/Action/Guardian相关接口
 */
public class GuardianApi {
    /**
     * 获取主播守护榜单
     *
     * @param anchor_uid    主播uid
     * @param page          页码
     */
    public static HashMap<String, Object> getGuardianList(int anchor_uid, int page) {
        HashMap<String, Object> map = ApiUtils.newRequestParams("Action/Guardian.getGuardianList");
        map.put("touid", anchor_uid);
        map.put("page", page);
        return map;
    }


}
