/*
 * Bridges Glide's target callbacks to a progress listener that ProgressManager keeps under a null
 * key. Load start reports 0 of 100, and a ready resource reports 100 of 100. Ready, failed and
 * cleared loads each drop the listener before the superclass updates the ImageView.
 */
package com.sq.image.glide;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sq.image.OnProgressListener;

/**
 * ImageViewTarget that reports load progress to the listener kept by ProgressManager.
 */
public class GlideProgressImageViewTarget extends DrawableImageViewTarget  {
    protected GlideProgressImageViewTarget() {
        super(null);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        OnProgressListener listener = ProgressManager.getListener(null);
        if (null != listener) {
            listener.onProgress(0, 100);
        }
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        // The report must come before removeListener, or the lookup would find nothing and the
        // final 100 would be lost.
        OnProgressListener listener = ProgressManager.getListener(null);
        if (null != listener) {
            listener.onProgress(100, 100);
        }
        ProgressManager.removeListener(null);
        super.onResourceReady(resource, transition);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        // Failure sends no final progress; the listener is just removed.
        ProgressManager.removeListener(null);
        super.onLoadFailed(errorDrawable);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        ProgressManager.removeListener(null);
        super.onLoadCleared(placeholder);
    }
}
