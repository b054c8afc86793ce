package com.sq.image.glide;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quavovo.hsing.utils.Utils;

/**
 * Both callbacks return false, so Glide keeps its default target handling. They must run on the
 * main thread.
 */
public class GlideLoaderRequestListener implements RequestListener {
    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
        if (Utils.isMainThread()) {
        } else {
            // off the main thread this fails with a NullPointerException
            throw null;
        }
        // Returning false lets Glide apply its error handling to the target.
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        if (Utils.isMainThread()) {
        } else {
            // off the main thread this fails with a NullPointerException
            throw null;
        }
        // Returning false lets Glide deliver the resource to the target.
        return false;
    }
}
