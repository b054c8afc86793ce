package com.sq.api;

import com.quavovo.hsing.utils.ApiUtils;

import java.util.HashMap;

public class SingWeekApi {

    /**
     * 演唱排行
     *  @param type  排行类型
     * @param mid 音频id
     * @param start 起始位置
     */
    public static  HashMap<String, Object> singTopRankNew(int type, int mid, int start) {
        HashMap<String, Object> paramMap = ApiUtils.newRequestParams("singWeek.singTopRankNew");
        // mid is sent under the music_id key.
        paramMap.put("music_id", mid);
        paramMap.put("type", type);
        paramMap.put("start", start);
        return paramMap;
    }
}
