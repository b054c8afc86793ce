/*
 * Gives content URIs for app files through FileProvider, using the authority made of the package
 * name plus ".file.provider", which must match the provider's declared authority.
 */
package com.quavovo.hsing.utils;

import android.net.Uri;
import androidx.core.content.FileProvider;

import com.quavovo.hsing.HSingApplication;

import java.io.File;

public class HSingFileProvider extends FileProvider {
    public static Uri getFileUri(File file) {
        String authority = HSingApplication.getInstance().getPackageName() + ".file.provider";
        Uri uri = getUriForFile(HSingApplication.getInstance(), authority, file);
        return uri;
    }
}
