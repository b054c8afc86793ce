package com.donkingliang.imageselector.utils;

import android.os.Build;

/** Stand-in for ImageSelector's VersionUtils (library not served). */
public class VersionUtils {
    /** Whether this is Android 10 (Q) or later, where files are reached through content URIs. */
    public static boolean a() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
