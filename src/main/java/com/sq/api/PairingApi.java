/*
 * Builds the parameter map for answering a received super like, sending the sender's uid as touid
 * and the accept value as given.
 */
package com.sq.api;

import com.quavovo.hsing.utils.ApiUtils;

import java.util.HashMap;

/**
 * Action/Pairing相关接口
 */
public class PairingApi {

    /**
     * 收到用户发来的超喜欢，针对超喜欢进行回应
     * @param uid 用户的 uid
     * @param accept  是否接受
     */
    public static HashMap<String, Object> acceptSuperLike(int uid, int accept) {
        HashMap<String, Object> paramMap = ApiUtils.newRequestParams("Action/Pairing.acceptSuperLike");
        paramMap.put("touid", uid);
        paramMap.put("accept", accept);
        return paramMap;
    }
}
