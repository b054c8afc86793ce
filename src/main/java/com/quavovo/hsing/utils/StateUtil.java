/*
 * Clears session state held in the application object and elsewhere: notification count and log
 * level go to 0, user flags are reset, stored login data is cleared, and app key, uid and token
 * are emptied.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.HSingApplication;

public class StateUtil {
    /**
     * Delegates to clearState.
     */
    public static void resetState() {
        clearState();
    }

    public static void clearState() {
        {
            HSingApplication.getInstance().notifyCount = 0;
            LogUtil.logLevel = 0;
            UserData.resetFlags();
            LoginedSPUtil.getInstance2().clearLoginData();
            HSingApplication.getInstance().appKey = null;
            HSingApplication.getInstance().setUid(0);
            HSingApplication.getInstance().setToken((String) null);
        }
    }
}
