/*
 * Glide view target that shows each load state as the View's background rather than as an
 * ImageView source, so it works with any View. Each callback updates the view on the main thread,
 * directly when already there, otherwise posted through the owning GlideLoader's handler. A ready
 * Drawable is used as is and a Bitmap is wrapped in a BitmapDrawable built with the view's
 * resources. Any other resource type leaves the background unchanged but is still passed to the
 * listener.
 */
package com.sq.image.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sq.image.LoadListener;
import com.quavovo.hsing.utils.Utils;

public class GlideLoaderViewTarget extends CustomViewTarget {
    public static final int defaultId = 0;
    public final GlideLoader loader;
    /**
     * May be null, in which case only the view is updated.
     */
    public final LoadListener listener;

    public GlideLoaderViewTarget(GlideLoader glideLoader, View view, LoadListener loadListener) {
        super(view);
        loader = glideLoader;
        listener = loadListener;
    }

    /**
     * Nothing is done on clear, so whatever background was set earlier stays on the view.
     */
    @Override
    protected void onResourceCleared(@Nullable Drawable drawable) {
    }

    @Override
    public void onLoadFailed(@Nullable final Drawable errorDrawable) {
        // A null errorDrawable removes the background.
        if (Utils.isMainThread()) {
            view.setBackground(errorDrawable);
            if (listener != null) {
                listener.onLoadStarted();
            }
        } else {
            loader.handler.post(new Runnable() {
                @Override
                public void run() {
                    view.setBackground(errorDrawable);
                    if (listener != null) {
                        listener.onLoadStarted();
                    }
                }
            });
        }
    }

    @Override
    public void onResourceLoading(@Nullable final Drawable placeholder) {
        super.onResourceLoading(placeholder);
        if (Utils.isMainThread()) {
            // The placeholder from RequestOptions, possibly null, becomes the background while the
            // load runs.
            view.setBackground(placeholder);
            if (listener != null) {
                listener.onLoadFailed();
            }
        } else {
            loader.handler.post(new Runnable() {
                @Override
                public void run() {
                    view.setBackground(placeholder);
                    if (listener != null) {
                        listener.onLoadFailed();
                    }
                }
            });
        }
    }

    @Override
    public void onResourceReady(@NonNull final Object resource, @Nullable Transition transition) {
        if (Utils.isMainThread()) {
            if ((resource instanceof Drawable)) {
                view.setBackground((Drawable) resource);
            } else if ((resource instanceof Bitmap)) {
                view.setBackground(new BitmapDrawable(view.getResources(), (Bitmap) resource));
            }
            if (listener != null) {
                listener.onResourceReady(resource);
            }
        } else {
            // resource is final so the posted Runnable can still use it after this callback
            // returns.
            loader.handler.post(new Runnable() {
                @Override
                public void run() {
                    if ((resource instanceof Drawable)) {
                        view.setBackground((Drawable) resource);
                    } else if ((resource instanceof Bitmap)) {
                        view.setBackground(new BitmapDrawable(view.getResources(), (Bitmap) resource));
                    }
                    if (listener != null) {
                        listener.onResourceReady(resource);
                    }
                }
            });
        }
    }
}
