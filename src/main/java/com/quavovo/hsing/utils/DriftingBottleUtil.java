/*
 * Singleton that sends drifting-bottle requests (fetching recommended bottles, sliding a bottle)
 * through HttpsUtils, with itself as the response listener. Request codes 100 and 200 tie each
 * response to its branch in onResult. onResult parses the JSON and passes the outcome to every
 * registered callback. While recommendations are parsed, each bottle's audio is downloaded into
 * the sound directory unless a file for it is already there.
 */
package com.quavovo.hsing.utils;

import android.text.TextUtils;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.DriftingBottleItem;
import com.quavovo.hsing.utils.net.Downloader;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class DriftingBottleUtil implements HttpsUtils.OnHttpsRequestListener<String> {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile DriftingBottleUtil instance;
    /**
     * Every registered listener gets every result; ArrayList keeps duplicates, so a listener added
     * twice is notified twice, and remove drops only one entry.
     */
    private List<OnDriftingBottleCallback> callbacks = new ArrayList<>();

    public void addCallback(OnDriftingBottleCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(OnDriftingBottleCallback callback) {
        callbacks.remove(callback);
    }

    private DriftingBottleUtil() {

    }

    public static DriftingBottleUtil getInstance() {
        if (instance == null) {
            synchronized (DriftingBottleUtil.class) {
                if (instance == null) {
                    instance = new DriftingBottleUtil();
                }
            }
        }
        return instance;
    }

    /**
     * startNum goes out as the "start" parameter; "userSlide" is sent as 1 only when userSlide is
     * true and is otherwise left out. Code 100 routes the reply to the recommendation branch of
     * onResult.
     */
    public void requestRecommendBottles(int startNum, boolean userSlide) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "bottle.getRecommendBottles");
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("start", startNum);
        if (userSlide) { // 用户滑瓶
            params.put("userSlide", 1);
        }
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "bottle.getRecommendBottles", HttpsUtils.HttpMethod.GET, params, this, 100, null);
    }

    /**
     * Sent as POST with code 200, so onResult answers through onSlideBottleResult.
     */
    public void requestSlideBottle(int touid, int usid) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "bottle.slideBottle");
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("touid", touid);
        params.put("usid", usid);
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "bottle.slideBottle", HttpsUtils.HttpMethod.POST, params, this, 200, null);
    }

    /**
     * In both branches success is true only if the HTTP status is 200, the body parses and
     * JSONUtil reports no error message. When the server reports an error, errorCode takes the
     * body's status code; otherwise it stays 0. Callbacks are notified whether or not the request
     * succeeded.
     */
    @Override
    public void onResult(int statusCode, String result, int requestCode, Object tag) {

        boolean success = false;
        int errorCode = 0;
        List<DriftingBottleItem> list = new ArrayList<>();
        JSONObject object = null;

        switch (requestCode) {
            case 100:
                if (statusCode == 200) {
                    try {
                        object = new JSONObject(result);
                        String errorMessage = JSONUtil.getErrorMessage(object);
                        if (TextUtils.isEmpty(errorMessage)) {
                            JSONObject dataObject = object.getJSONObject("response_data");
                            JSONArray jsonArray = dataObject.getJSONArray("users");

                            int len = jsonArray.length();

                            for (int i = 0; i < len; i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // Each parsed item is added to the list and its audio is cached
                                // right away, so downloads start before any callback runs.
                                DriftingBottleItem item = DriftingBottleItem.parseFromJson(jsonObject);
                                list.add(item);
                                cacheMusic(item);
                            }
                            // Reached only after every item has parsed; if parsing throws partway,
                            // success stays false, but callbacks still get the items parsed up to
                            // that point.
                            success = true;
                        } else {
                            errorCode = JSONUtil.getStatusCode(object);
                        }
                    } catch (Exception e) {
                        LogUtil.error("onResult:", e.toString());
                    }
                }
                // On failure the recommendation callbacks still run and receive an empty or partly
                // filled list.
                if (callbacks != null && callbacks.size() > 0) {
                    for (OnDriftingBottleCallback callback : callbacks) {
                        callback.onRecommendBottlesResult(success, errorCode, list);
                    }
                }
                break;
            case 200:
                if (statusCode == 200) {
                    try {
                        object = new JSONObject(result);
                        String errorMessage = JSONUtil.getErrorMessage(object);
                        if (TextUtils.isEmpty(errorMessage)) {
                            success = true;
                        } else {
                            errorCode = JSONUtil.getStatusCode(object);
                        }
                    } catch (Exception e) {
                        errorCode = JSONUtil.getStatusCode(object);
                    }
                }
                if (callbacks != null && callbacks.size() > 0) {
                    for (OnDriftingBottleCallback callback : callbacks) {
                        callback.onSlideBottleResult(success, errorCode);
                    }
                }
                break;
        }
    }
    /**
     * The loop keeps the last match of "/", word characters, any one character and "mp3". For
     * example, a bottle URL ending in "/a/song1.mp3" with musicId 42 gives "/song1.mp3", so the
     * file is named "42song1.mp3.sound". With no match the name is just "42.sound". The download
     * is skipped when that file already exists.
     */
    private void cacheMusic(DriftingBottleItem item){
        String bottleUrl = item.getBottle();
        int musicId = item.getMusicId();
        String musicOldUrl = "";
        Pattern pattern = Pattern.compile("/\\w*.mp3");
        Matcher matcher = pattern.matcher(bottleUrl);
        while (matcher.find()) {
            musicOldUrl = matcher.group();
        }
        File soundFile = new File(FileUtil.getSoundDir() + musicId+musicOldUrl.replace("/","") + ".sound");
        if(!soundFile.exists()){
            Downloader.getInstance().downloadToPath(bottleUrl, musicId,
                    musicId+musicOldUrl.replace("/","") + ".sound", FileUtil.getSoundDir(), null, true, false, null, false);
        }
    }

    public interface OnDriftingBottleCallback {
        void onSlideBottleResult(boolean success, int errorCode);

        void onRecommendBottlesResult(boolean success, int errorCode, List<DriftingBottleItem> list);
    }
}
