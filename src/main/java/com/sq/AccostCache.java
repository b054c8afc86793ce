/*
 * Reports whether a user id has been recorded as accosted. It checks an in-memory set first, then
 * a disk cache kept under FileUtil.accostPath() in a folder named by the current uid. Only disk
 * hits are remembered in memory, so every miss reads the disk again.
 */
package com.sq;

import android.text.TextUtils;

import com.sq.utils.ACache;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.FileUtil;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class AccostCache {
    public static Set<Integer> recentIds = new HashSet<>();

    public static boolean isAccosted(int userId) {
        boolean ret = recentIds.contains(userId);

        if (!ret) {
            File Dir = new File(FileUtil.accostPath());
            ACache mCache =  ACache.get(new File(Dir, String.valueOf(HSingApplication.getInstance().getUid())));

            String value = mCache.getAsString(String.valueOf(userId));
            ret = !TextUtils.isEmpty(value) && !TextUtils.isEmpty(value);

            if (ret) {
                // Once the set holds more than 100 ids, it is emptied before the new id is added.
                if (recentIds.size() > 100) {
                    recentIds.clear();
                }

                recentIds.add(userId);
            }
        }

        return ret;
    }
}
