/*
 * Builds the parameter map for fetching chat settings with another user, whose uid is sent under
 * the key touid.
 */
package com.sq.api;

import com.quavovo.hsing.utils.ApiUtils;

import java.util.HashMap;

public class TalkApi {

   /**
     * 获取聊天配置
     *
     * @param uId 对方uid
     */
    public static HashMap<String, Object> getConfig(int uId) {
        HashMap<String, Object> paramsMap = ApiUtils.newRequestParams("talk.getConfig");
        paramsMap.put("touid", uId);
        return paramsMap;
    }
}
