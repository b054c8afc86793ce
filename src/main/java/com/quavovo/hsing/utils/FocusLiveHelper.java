/*
 * Keeps static state about followed users who are live, updated from an HTTPS response. onResult
 * parses the "live" array, stores its size in liveCount and replaces the uid list. When a uid not
 * seen before appears, it raises liveFocused through setLiveFocused, which refreshes the options
 * menu. Every call ends by posting event -10 on the EventBus, with the count as payload and a
 * show-tip flag as tag.
 */
package com.quavovo.hsing.utils;

import android.app.Activity;

import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注信息工具类
 */
public class FocusLiveHelper implements HttpsUtils.OnHttpsRequestListener<String>{

    /**
     * uids is static but built here, so each new instance replaces the list.
     */
    private FocusLiveHelper() {
        uids = new ArrayList<Integer>();
    }

    /** 获取最新关注直播信息 */
    public static ArrayList<Integer> uids;

    public static boolean autoFocus = true;

    /** 是否已经拉取关注直播列表 */
    public static boolean hasLiveList = false;

    /** 关注直播数量 */
    public static int liveCount = 0;

    public static boolean notifyEnabled = true;

    /** 是否显示关注信息提示 */
    public static boolean showFocusTip = true;

    /** 关注信息提示红点 */
    public static boolean liveFocused = false;

    private static Activity menuActivity;

    public static void setLiveFocused(Activity menuActivity, boolean focused) {
        // A call with the value already held returns early, so the menu is redrawn only when the
        // flag actually flips.
        if (liveFocused == focused) {
            return;
        }
        liveFocused = focused;
        menuActivity.invalidateOptionsMenu();
    }



    @Override
    public void onResult(int statusCode, String response, int httpId, Object tag) {

        // 发送事件通知
        EventBus.Event event = new EventBus.Event(-10);
        boolean notifyFocus = false;
        // On a status other than 200 or a parse error, liveCount keeps its previous value and that
        // old count is still posted below.
        if (statusCode == 200) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (JSONUtil.isSuccess(jsonObject)) {
                    JSONObject object = JSONUtil.getObjectData(jsonObject);
                    if (object.has("live")) {
                        JSONArray jsonArray = object.getJSONArray("live");
                        liveCount = jsonArray.length();
                        hasLiveList = true;
                        if (liveCount > 0) {
                            ArrayList<Integer> newUids = new ArrayList<Integer>();
                            notifyFocus = showFocusTip && hasLiveList;
                            for (int i = 0; i < liveCount; i ++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                int uid = obj.getInt("uid");
                                newUids.add(uid);
                                // A uid counts as new when it is missing from the previous list;
                                // once liveFocused is true, later uids no longer call
                                // setLiveFocused.
                                if (!liveFocused && !uids.contains(uid)) {
                                    setLiveFocused(menuActivity, true);
                                }
                            }
                            // The list is replaced only when the array is non-empty; an empty
                            // array leaves the old uids in place.
                            uids.clear();
                            uids.addAll(newUids);
                            newUids.clear();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        event.payload = liveCount;
        event.tag = notifyFocus;
        EventBus.getInstance().post(event);
    }
}
