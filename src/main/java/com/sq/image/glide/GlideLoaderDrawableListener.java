/*
 * Glide request listener for Drawable results whose callbacks do nothing on the main thread; off
 * it, each posts a task holding this listener through UIHandler, and that task only checks the
 * reference is set. onResourceReady casts the resource to Drawable, so a request decoding Bitmap
 * or File throws ClassCastException there. checkDrawable is the ready path and never reads its
 * drawable.
 */
package com.sq.image.glide;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quavovo.hsing.utils.Utils;
import com.sq.utils.UIHandler;

/**
 * Both callbacks return false, so Glide keeps its default target handling.
 */
public class GlideLoaderDrawableListener implements RequestListener {
    public boolean checkDrawable(Drawable drawable) {
        if (Utils.isMainThread()) {
        } else {
            GlideLoaderDrawableListenerReadyTask task = new GlideLoaderDrawableListenerReadyTask();
            task.outer = this;
            UIHandler.post(task);
        }
        return false;
    }
    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
        if (Utils.isMainThread()) {
        } else {
            GlideLoaderDrawableListenerFailureTask task = new GlideLoaderDrawableListenerFailureTask();
            task.outer = this;
            UIHandler.post(task);
        }
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        return checkDrawable((Drawable) resource);
    }
}
