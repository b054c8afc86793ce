/*
 * Blurs a bitmap as a Glide transformation: it shrinks the source by the sampling factor into a
 * pooled ARGB_8888 bitmap, then runs FastBlur on the smaller copy. Radius and sampling are fixed
 * per instance and feed equals, hashCode and the disk cache key, so Glide treats instances with
 * the same settings as the same transformation and caches their results together.
 */
package com.sq.image.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

import jp.wasabeef.glide.transformations.BitmapTransformation;
import jp.wasabeef.glide.transformations.internal.FastBlur;

public class BlurTransformation2 extends BitmapTransformation {
    /**
     * Default radius 25 and sampling 1 mean the no-arg instance blurs at full resolution.
     */
    private static final int DEFAULT_RADIUS = 25;
    private static final int DEFAULT_SAMPLING = 1;

    public final int radius;
    public final int sampling;

    public BlurTransformation2() {
        this(DEFAULT_RADIUS, DEFAULT_SAMPLING);
    }

    public BlurTransformation2(int radius, int sampling) {
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    public Bitmap transform(@NonNull Context context, @NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // Integer division shrinks each side, e.g. a 400x300 bitmap with sampling 2 becomes
        // 200x150; sampling must be at least 1, since 0 throws ArithmeticException.
        int scaledWidth = width / sampling;
        int scaledHeight = height / sampling;

        // The target comes from Glide's pool at the reduced size, so the blur works on fewer
        // pixels.
        Bitmap bitmap = pool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        setCanvasBitmapDensity(toTransform, bitmap);
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by 1/sampling makes drawing the full-size source at (0,0) fill
        // exactly the smaller bitmap; the filter flag smooths the downscale.
        canvas.scale(1 / (float) sampling, 1 / (float) sampling);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);
        // The true flag lets FastBlur modify the downscaled bitmap itself rather than allocating
        // another one.
        return FastBlur.blur(bitmap, radius, true);
    }

    @Override
    public String toString() {
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }

    /**
     * Copy the density from one Bitmap to another.
     * <p>
     * Uses {@link Bitmap#setDensity(int)} to match
     * the density of the source Bitmap.
     * </p>
     *
     * @param from Bitmap to copy the density from
     * @param to   Bitmap to copy the density to
     */
    public void setCanvasBitmapDensity(@NonNull Bitmap from, @NonNull Bitmap to) {
        to.setDensity(from.getDensity());
    }

    @Override
    public boolean equals(Object o) {
        // Equality depends only on radius and sampling, matching the values that feed hashCode and
        // the cache key.
        if (o instanceof BlurTransformation2) {
            BlurTransformation2 other = (BlurTransformation2) o;
            return other.radius == radius && other.sampling == sampling;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Fixed base value combined with the blur parameters
        int result = radius * 1000 + 737513610;
        // Radius shifts the hash in steps of 1000 and sampling in steps of 10, so instances
        // differing in either value usually hash differently.
        return sampling * 10 + result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Appending radius and sampling makes the cached output vary with the blur settings.
        String id = "jp.wasabeef.glide.transformations.BlurTransformation.1"
                + radius + sampling;
        messageDigest.update(id.getBytes(Key.CHARSET));
    }
}
