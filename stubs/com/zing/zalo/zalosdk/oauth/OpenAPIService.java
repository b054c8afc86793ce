package com.zing.zalo.zalosdk.oauth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Zalo SDK's OpenAPIService (library not served). There is no Zalo service to
 * share through: every share answers not shared, on the main thread.
 */
public class OpenAPIService {
    private static final OpenAPIService INSTANCE = new OpenAPIService();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static OpenAPIService getInstance() {
        return INSTANCE;
    }

    public void shareFeed(Activity activity, FeedData feedData, ZaloPluginCallback callback) {
        unavailable(callback);
    }

    public void shareMessage(Activity activity, FeedData feedData, ZaloPluginCallback callback) {
        unavailable(callback);
    }

    private void unavailable(final ZaloPluginCallback callback) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(false, -1, "Zalo sharing is not available", null);
            }
        });
    }
}
