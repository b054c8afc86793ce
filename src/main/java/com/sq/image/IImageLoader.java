/*
 * Declares the image-loading operations the app relies on: loading into views or bitmaps,
 * synchronously or through LoadListener callbacks, preloading, pausing and clearing views, cache
 * lookups and memory-trim hooks. Sources are typed as plain Object, so each implementation decides
 * which source kinds it accepts.
 */
package com.sq.image;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

public interface IImageLoader {
    void cancelLoad(View view);

    void loadIntoView(Object source, View view);

    Bitmap loadBitmap(Object source, ImageOptions options);

    <T> void loadBitmapAsync(Object source, ImageOptions options, LoadListener<T> lister);

    void displayImage(Object source, ImageView target, ImageOptions options);

    void displayImage(Object source, ImageView target);

    void pauseView(View view);

    <T> void displayImageWithListener(Object source, ImageView target, ImageOptions options, LoadListener<T> listener);

    <T> void preloadImage(Object source, LoadListener<T> listener);

    void clearView(View view);

    File getCacheFile(String url);

    Bitmap getCachedBitmap(Object source);

    void onLowMemory();

    void onTrimMemory(int sizeLevel);
}
