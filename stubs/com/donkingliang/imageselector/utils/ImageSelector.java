package com.donkingliang.imageselector.utils;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.donkingliang.imageselector.entry.RequestConfig;

/**
 * Stand-in for ImageSelector (library not served). Its picker screen is not here: a request opens
 * the system's image picker (or camera, for onlyTakePhoto), whose result comes back to the
 * activity's onActivityResult under the request code.
 */
public class ImageSelector {
    public static class ImageSelectorBuilder {
        /** The request. */
        public RequestConfig a = new RequestConfig();

        /** Opens the picker for the request. */
        public void a(Activity activity, int requestCode) {
            Intent intent;
            if (a.onlyTakePhoto) {
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            } else {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, a.maxSelectCount > 1);
            }
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
