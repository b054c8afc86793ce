package com.sq.api;

import com.quavovo.hsing.utils.ApiUtils;

import java.util.HashMap;

/**
 * 话题
 */
public class FeedTopicApi {

    /**
     * select列表
     *
     * @param start  分页
     * @param status 状态
     */
    public static HashMap<String, Object> selectList(int start, int status) {
        // Both values are sent as given; start is passed through without any page-size arithmetic.
        HashMap<String, Object> params = ApiUtils.newRequestParams("feedTopic.selectList");
        params.put("start", start);
        params.put("status", status);
        return params;
    }

    /**
     * 推荐话题列表
     */
    public static HashMap<String, Object> recomList() {
        // No extra keys are added beyond what newRequestParams supplies.
        HashMap<String, Object> paramMap = ApiUtils.newRequestParams("feedTopic.recomList");
        return paramMap;
    }
}
