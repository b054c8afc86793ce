/*
 * Glide request listener with a raw type, so it accepts any resource class, and neither callback
 * reads the resource, model or exception. Each task gets this listener as outer before posting,
 * and its run only verifies that reference, so the work on the main thread is a null check. On the
 * main thread both callbacks do nothing at all.
 */
package com.sq.image.glide;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quavovo.hsing.utils.Utils;
import com.sq.utils.UIHandler;

/**
 * Both callbacks return false, so Glide keeps its default target handling. Off the main thread
 * they post their task to it.
 */
public class GlideLoaderRequestListener implements RequestListener {
    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
        if (Utils.isMainThread()) {
        } else {
            GlideLoaderRequestListenerFailureTask task = new GlideLoaderRequestListenerFailureTask();
            task.outer = this;
            UIHandler.post(task);
        }
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        if (Utils.isMainThread()) {
        } else {
            GlideLoaderRequestListenerReadyTask task = new GlideLoaderRequestListenerReadyTask();
            task.outer = this;
            UIHandler.post(task);
        }
        return false;
    }
}
