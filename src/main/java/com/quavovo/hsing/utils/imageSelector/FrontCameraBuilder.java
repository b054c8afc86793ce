package com.quavovo.hsing.utils.imageSelector;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.donkingliang.imageselector.entry.RequestConfig;
import com.donkingliang.imageselector.utils.ImageSelector;

/**
 * Asks for an image like ImageSelector's builder, but a photo to take is taken with the front
 * camera.
 */
public class FrontCameraBuilder {
    public final RequestConfig config = new RequestConfig();

    public void start(Activity activity, int requestCode) {
        if (config.onlyTakePhoto) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            activity.startActivityForResult(intent, requestCode);
        } else {
            ImageSelector.ImageSelectorBuilder builder = new ImageSelector.ImageSelectorBuilder();
            builder.a = config;
            builder.a(activity, requestCode);
        }
    }
}
