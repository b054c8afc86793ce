/*
 * Lazily created singleton that holds the shared public database, taken from UDateDbHelperManager
 * once when the instance is built; the bgm_Local runnables write through its database field.
 */
package com.quavovo.hsing.db;

import android.database.sqlite.SQLiteDatabase;

import com.quavovo.hsing.HSingApplication;

public class BgmLocalDbHelper {
    public static BgmLocalDbHelper instance;

    public SQLiteDatabase database;

    public BgmLocalDbHelper() {
        database = UDateDbHelperManager.getInstance(HSingApplication.getInstance()).getPublicDatabase();
    }

    public static BgmLocalDbHelper getInstance() {
        // Double-checked: the lock is taken only while the instance is still null.
        if (instance == null) {
            synchronized (BgmLocalDbHelper.class) {
                if (instance == null) {
                    instance = new BgmLocalDbHelper();
                }
            }
        }
        return instance;
    }
}
