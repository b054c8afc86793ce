package com.quavovo.hsing.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

public class UriUitl {

    /**
     * The Uri of a local file, or null without a path.
     */
    public static Uri fromFilePath(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return Uri.fromFile(new File(path));
    }
}
