/*
 * Prefetches the day's lyric picture list. It first empties the in-memory picCache, then looks in
 * PublicSPUtil for a response already stored under "LyricsPic_" plus today's formatted day. Only
 * when nothing is stored for today does it request the moment.getPlaySongPic action. It then saves
 * the whole response as JSON under the day's key, so each day triggers at most one successful
 * store.
 */
package com.sq.config;

import android.text.TextUtils;

import androidx.collection.LruCache;

import common.app.util.helper.LabelTextBinder;

import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.PublicSPUtil;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import java.util.List;

public class LyricsPicConfig {
    /**
     * Holds up to 50 entries, because LruCache counts each entry as size 1 by default.
     */
    public static LruCache<Integer, String> picCache = new LruCache<>(50);

    public static void preloadLyricsPics() {
        try {
            // A target size of -1 makes LruCache evict every entry, leaving the cache empty before
            // each preload.
            picCache.trimToSize(-1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String date = DateUtil.formatDay(System.currentTimeMillis());
        String cachePic = PublicSPUtil.getInstance().getString2(LabelTextBinder.newBuilder("LyricsPic_").append(date).toString(), "");
        if (TextUtils.isEmpty(cachePic)) {
            HttpsUtils.request(LabelTextBinder.newParams("action", "moment.getPlaySongPic"), 0, new OnHttpsListener<BaseRes<List<String>>>() {
                @Override
                public void onFailure(int id, String reason, int code, Object obj) {

                }

                @Override
                public void onResult(int id, BaseRes<List<String>> object, int code, Object obj) {
                    BaseRes res = object;
                    if (id == 200) {
                        // The key is rebuilt from the time the response arrives, so a response
                        // that lands after midnight is stored under the new day's key, not the day
                        // of the request.
                        PublicSPUtil.getInstance().putStringAsync(LabelTextBinder.newBuilder("LyricsPic_").append(DateUtil.formatDay(System.currentTimeMillis())).toString(), JsonParser.toJson(res));
                    }
                }
            });
        }
    }

}
