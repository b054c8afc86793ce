package com.sq.api;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ApiUtils;

import java.util.HashMap;

/**
 * Each builder returns a fresh map from ApiUtils.newRequestParams, so callers may add keys without
 * affecting other requests.
 */
public class CoupleApi {

    /**
     * 打卡任务
     */
    public static HashMap<String, Object> clockInTask() {
        HashMap<String, Object> paramMap = ApiUtils.newRequestParams("couple.clockInTask");
        // Only this request adds the session token explicitly; the other CP requests rely on
        // whatever newRequestParams supplies.
        paramMap.put("token", HSingApplication.getInstance().getToken());
        return paramMap;
    }

    /**
     * CP解除
     *
     * @param couple_uid 本cp的对方uid
     * @param op_type    操作类型
     */
    public static HashMap<String, Object> onAnswerCancelCouple(int couple_uid, int op_type) {
        HashMap<String, Object> paramMap = ApiUtils.newRequestParams("couple.onAnswerCancelCouple");
        paramMap.put("couple_uid", couple_uid);
        paramMap.put("op_type", op_type);
        return paramMap;
    }

    /**
     * 通过背包给CP送礼物
     *
     * @param id        礼物id
     * @param cp_uid    恋人的uid
     */
    public static HashMap<String, Object> sendRing2CPByPacket(int id, int cp_uid) {
        HashMap<String, Object> paramMap = ApiUtils.newRequestParams("couple.sendRing2CPByPacket");
        // The server expects the keys gid and touid, not the parameter names.
        paramMap.put("gid", id);
        paramMap.put("touid", cp_uid);
        return paramMap;
    }
}
