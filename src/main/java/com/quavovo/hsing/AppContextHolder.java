/*
 * Holds the application singleton in a static field, read once when this class is first loaded.
 */
package com.quavovo.hsing;

import android.content.Context;

public class AppContextHolder {
    private static Context context = HSingApplication.getInstance();
}
