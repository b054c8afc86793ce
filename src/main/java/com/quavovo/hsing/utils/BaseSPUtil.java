/*
 * Base class for helpers over one named SharedPreferences file. Subclasses supply the file name,
 * and getPrefs opens the file lazily. Reads go straight to the file, while each put or remove is
 * posted to ThreadPool and committed synchronously there, off the calling thread.
 */
package com.quavovo.hsing.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavovo.hsing.task.ThreadPool;

public abstract class BaseSPUtil {

    public SharedPreferences prefs = null;
    public Context context = null;
    /**
     * 获取SharePreference的文件名
     * @return
     */
    public abstract String getPrefsName();

    public BaseSPUtil(Context context){
        this.context = context;
    }

    /**
     * Falls back to reading a string when the key holds a value that isn't a boolean. A stored
     * "true", in any case, gives true and any other string gives false. A second
     * ClassCastException leaves defValue.
     */
    public boolean getBoolean2(String key, boolean defValue) {
        boolean result = defValue;
        try {
            result = getPrefs().getBoolean(key, result);
        } catch (ClassCastException e) {
            e.printStackTrace();
            try {
                result = Boolean.valueOf(getPrefs().getString(key, String.valueOf(result)));
            } catch (ClassCastException e2) {
                e2.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Unlike getBoolean2, this throws ClassCastException to the caller when the key holds another
     * type; getString2 behaves the same way.
     */
    public int getInt2(String key, int defValue) {
        return getPrefs().getInt(key, defValue);
    }

    public String getString2(String key, String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }


    /**
     * Returns before the write happens, so a read made right after may still see the old value;
     * the other async writers behave the same way.
     */
    public void putStringAsync(final String key, final String value) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                getPrefs().edit().putString(key, value).commit();
            }
        });
    }

    public void putBooleanAsync(final String key, final boolean value) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (getPrefs()!=null){
                    getPrefs().edit().putBoolean(key, value).commit();
                }
            }
        });
    }

    public void putIntAsync(final String key, final int value) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                getPrefs().edit().putInt(key, value).commit();
            }
        });
    }

    public void removeAsync(final String key) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                getPrefs().edit().remove(key).commit();
            }
        });

    }

    /**
     * Synchronized so that concurrent first calls open the file only once; the instance stays
     * cached until resetPrefs.
     */
    public synchronized SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * Clears the cache, so the next getPrefs call opens the file again using the current
     * getPrefsName result and context.
     */
    public synchronized void resetPrefs() {
        if (prefs != null) {
            prefs = null;
        }
    }
}
