/*
 * Universal Image Loader listener that, when an image finishes loading, resizes the given
 * ImageView to the bitmap and sets the bitmap on it; start, failure and cancel do nothing.
 */
package com.quavovo.hsing.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageViewLoadingListener implements ImageLoadingListener {
    private ImageView imageView;
    private ImageViewLoadingListener() {

    }

    public ImageViewLoadingListener(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage == null)
            return;

        // A third of the bitmap's pixel size, taken as dp: e.g. 300 px wide becomes 100, which
        // dp2px then converts. The integer division comes first, so 2 px becomes 0. The view must
        // already have layout params.
        int width = ViewUtil.dp2px(loadedImage.getWidth()/3);
        int height = ViewUtil.dp2px(loadedImage.getHeight()/3);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        imageView.setLayoutParams(layoutParams);
        imageView.setImageBitmap(loadedImage);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
