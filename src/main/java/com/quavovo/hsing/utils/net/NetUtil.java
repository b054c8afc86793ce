/*
 * Answers connectivity questions from the active network as the system ConnectivityManager reports
 * it, fetched through the application instance on every call. Each query goes through activeInfo,
 * so each gives its "no network" answer (false or null) when either the manager or the active
 * network is missing. The class also holds the update address built from Constants.actHost.
 */
package com.quavovo.hsing.utils.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.NetworkState;

/**
 * The device's connectivity, and where the app asks for updates.
 */
public class NetUtil {
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 2;

    /**
     * Evaluated once when the class initializes; it is public and not final, so other code may
     * reassign it.
     */
    public static String updateUrl = "http://" + Constants.actHost + "/update/index.php";

    private static NetworkInfo activeInfo() {
        ConnectivityManager cm = (ConnectivityManager) HSingApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeInfo();
        return info != null && info.isAvailable();
    }

    public static boolean isNetworkConnected() {
        NetworkInfo info = activeInfo();
        return info != null && info.isConnected();
    }

    /**
     * @return null when there is no active network; type is TYPE_WIFI, TYPE_MOBILE or 0
     */
    public static NetworkState getActiveNetworkState() {
        // A missing manager and a missing active network both end here as null.
        NetworkInfo info = activeInfo();
        if (info == null) {
            return null;
        }
        NetworkState state = new NetworkState();
        state.connected = info.isConnected();
        // Other network kinds, such as ethernet, leave type unset here, while connected, subtype
        // and extraInfo are still filled.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            state.type = TYPE_WIFI;
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            state.type = TYPE_MOBILE;
        }
        state.subtype = info.getSubtype();
        state.extraInfo = info.getExtraInfo();
        return state;
    }
}
