/*
 * Static registry that turns raw byte counts into percentage callbacks. progressListener, a
 * ProgressResponseBody.InternalProgressListener, looks up the OnProgressListener stored for a url
 * and reports a value out of 100. It drops the entry once the percentage reaches 100.
 */
package com.sq.image.glide;

import android.text.TextUtils;

import com.sq.image.OnProgressListener;

import java.util.WeakHashMap;

import okhttp3.OkHttpClient;

/**
 * Android OkHttp Progress Manager
 */
public class ProgressManager {

    public static final ProgressResponseBody.InternalProgressListener progressListener = (url, bytesRead, totalBytes) -> {
        OnProgressListener onProgressListener = getListener(url);
        if (onProgressListener == null) {
            return;
        }

        // Example: 512 of 2048 bytes gives 0.25 × 100 = 25; the int cast truncates, so 2047 of
        // 2048 reports 99, and 100 comes only when bytesRead reaches totalBytes.
        int percentage = (int) ((bytesRead * 1.0f / totalBytes) * 100);
        boolean completed = percentage >= 100;
        onProgressListener.onProgress(percentage, 100);

        if (completed) {
            removeListener(url);
        }
    };

    /**
     * Weak keys: an entry can vanish once its url string is no longer strongly referenced
     * elsewhere.
     */
    public static WeakHashMap<String, OnProgressListener> listeners = new WeakHashMap<>();
    public static OkHttpClient okHttpClient;

    public static OnProgressListener getListener(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (listeners == null || listeners.size() == 0) {
            return null;
        }
        OnProgressListener onProgressListener = listeners.get(url);
        return onProgressListener;
    }

    public static void removeListener(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        listeners.remove(url);
    }
}
