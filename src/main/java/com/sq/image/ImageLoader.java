/*
 * Gives app code one shared entry point for image loading by forwarding every IImageLoader call
 * unchanged to a backend held in the loader field. The backend is a GlideLoader created in the
 * constructor. Because the class holds no other state, its behaviour, threading and null handling
 * all come from whatever backend sits in that field when a call is made.
 */
package com.sq.image;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.sq.image.glide.GlideLoader;

import java.io.File;

public class ImageLoader implements IImageLoader {

    /**
     * Holder idiom: INSTANCE is built the first time getInstance touches Holder, and JVM class
     * initialization guarantees it is created once, without explicit locking.
     */
    public static final class Holder {
        public static final ImageLoader INSTANCE = new ImageLoader();
    }

    public static ImageLoader getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The field is public and not final, so assigning another IImageLoader reroutes every later
     * call to it.
     */
    public IImageLoader loader;

    /**
     * The constructor is public, so instances other than the shared one can be created, each with
     * its own GlideLoader.
     */
    public ImageLoader() {

        loader = new GlideLoader();
    }

    @Override
    public void cancelLoad(View view) {
        loader.cancelLoad(view);
    }

    @Override
    public void loadIntoView(Object source, View view) {
        loader.loadIntoView(source, view);
    }

    @Override
    public Bitmap loadBitmap(Object source, ImageOptions options) {
        return loader.loadBitmap(source, options);
    }

    @Override
    public <T> void loadBitmapAsync(Object source, ImageOptions options, LoadListener<T> lister) {
        loader.loadBitmapAsync(source, options, lister);
    }

    @Override
    public void displayImage(Object source, ImageView target, ImageOptions options) {
        loader.displayImage(source, target, options);
    }

    @Override
    public void displayImage(Object source, ImageView target) {
        loader.displayImage(source, target);
    }

    @Override
    public void pauseView(View view) {
        loader.pauseView(view);
    }

    @Override
    public <T> void displayImageWithListener(Object source, ImageView target, ImageOptions options, LoadListener<T> listener) {
        loader.displayImageWithListener(source, target, options, listener);
    }

    @Override
    public <T> void preloadImage(Object source, LoadListener<T> listener) {
        loader.preloadImage(source, listener);
    }

    @Override
    public void clearView(View view) {
        loader.clearView(view);
    }

    @Override
    public File getCacheFile(String url) {
        return loader.getCacheFile(url);
    }

    @Override
    public Bitmap getCachedBitmap(Object source) {
        return loader.getCachedBitmap(source);
    }

    @Override
    public void onLowMemory() {
        loader.onLowMemory();
    }

    @Override
    public void onTrimMemory(int sizeLevel) {
        loader.onTrimMemory(sizeLevel);
    }
}
