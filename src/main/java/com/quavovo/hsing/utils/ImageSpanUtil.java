/*
 * Builds a one-character SpannableString whose ImageSpan draws a LevelListDrawable: level 0 holds
 * the placeholder, level 1 the image. A resource id fills level 1 at once; an image address fills
 * it later in the ImageLoader callback, which switches the level and invalidates the drawable.
 */
package com.quavovo.hsing.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.quavovo.hsing.HSingApplication;
import com.sq.image.ImageLoader;
import com.sq.image.ImageOptions;
import com.sq.image.LoadListener;

/**
 * Text of one inline image for messages and labels.
 */
public class ImageSpanUtil {

    /**
     * One character showing the image at width x height: source is a drawable resource id or an
     * image address; an address shows the placeholder until its image has loaded.
     */
    public static CharSequence getImageSpan(Object source, final int width, final int height, @DrawableRes int placeholderRes) {
        // The application context is used, so the pending load holds no screen.
        final Context context = HSingApplication.getInstance();
        final LevelListDrawable drawable = new LevelListDrawable();
        Drawable placeholder = ContextCompat.getDrawable(context, placeholderRes);
        if (placeholder != null) {
            drawable.addLevel(0, 0, placeholder);
        }
        // Any other source, or an empty address, leaves only the placeholder; with no placeholder
        // either, nothing is drawn.
        if (source instanceof Integer) {
            Drawable image = ContextCompat.getDrawable(context, (Integer) source);
            if (image != null) {
                drawable.addLevel(1, 1, image);
                drawable.setLevel(1);
            }
        } else if (source instanceof String && !TextUtils.isEmpty((String) source)) {
            ImageLoader.Holder.INSTANCE.loader.loadBitmapAsync(source, ImageOptions.DEFAULT, new LoadListener<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource) {
                    drawable.addLevel(1, 1, new BitmapDrawable(context.getResources(), resource));
                    drawable.setLevel(1);
                    // Bounds are set again on the new level before invalidateSelf asks whatever
                    // draws the span to redraw.
                    drawable.setBounds(0, 0, width, height);
                    drawable.invalidateSelf();
                }
            });
        }
        drawable.setBounds(0, 0, width, height);
        SpannableString text = new SpannableString(" ");
        // The span covers the single space, exclusive at both ends, so text typed beside it does
        // not take the image.
        text.setSpan(new ImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
