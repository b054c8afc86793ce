/*
 * Gives Glide's RequestOptions a project subclass in which each option setter runs the superclass
 * logic and casts the result back to GlideOptions. The superclass setters return this instance, or
 * a copy of it when auto-cloning is on, so calls chain; the cast holds as long as that object
 * keeps the runtime class GlideOptions. Most overrides still declare RequestOptions as their
 * return type. A caller who wants the subclass type must cast again, or start the chain with
 * applyOptions, which is typed GlideOptions.
 */
package com.sq.image.glide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Final and without declared constructors, so instances come from the implicit no-argument
 * constructor.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
    /**
     * Merges another options object into this one through super.apply. Fields set on the argument
     * overwrite the matching ones here, and unset fields leave this object's values alone. Unlike
     * apply below, its static return type is GlideOptions, so a chain keeps the subclass type
     * without a cast.
     */
    @NonNull
    @CheckResult
    public GlideOptions applyOptions(@NonNull BaseRequestOptions<?> options) {
        return (GlideOptions) super.apply(options);
    }

    /**
     * Raw-typed override of the same merge; callers see RequestOptions and must cast to reach
     * GlideOptions.
     */
    @Override
    @NonNull
    @CheckResult
    public RequestOptions apply(@NonNull BaseRequestOptions options) {
        return (GlideOptions) super.apply(options);
    }

    /**
     * In Glide, autoClone locks this object and makes later setters work on copies, so a shared
     * instance is not changed by chained calls made on it.
     */
    @Override
    @NonNull
    public RequestOptions autoClone() {
        return (GlideOptions) super.autoClone();
    }

    /**
     * centerCrop fills the target and trims the overflow. The non-optional form makes a missing
     * transformation for the decoded type an error, unlike optionalCenterCrop further down.
     */
    @Override
    @NonNull
    @CheckResult
    public RequestOptions centerCrop() {
        return (GlideOptions) super.centerCrop();
    }

    @Override
    @NonNull
    @CheckResult
    public RequestOptions centerInside() {
        return (GlideOptions) super.centerInside();
    }

    /**
     * circleCrop center-crops to a square and then masks it to a circle, giving a bitmap with
     * transparent corners.
     */
    @Override
    @NonNull
    @CheckResult
    public RequestOptions circleCrop() {
        return (GlideOptions) super.circleCrop();
    }

    /**
     * The copy keeps the runtime class GlideOptions, which the cast relies on. In Glide it comes
     * back unlocked, so it can be edited even when this object was locked.
     */
    @Override
    @CheckResult
    public RequestOptions clone() {
        return (GlideOptions) super.clone();
    }

    @Override
    @NonNull
    @CheckResult
    public RequestOptions decode(@NonNull Class resourceClass) {
        return (GlideOptions) super.decode(resourceClass);
    }

    /**
     * Stops Glide from decoding into Android hardware bitmaps, whose pixels cannot be read or
     * drawn in software.
     */
    @Override
    @NonNull
    @CheckResult
    public RequestOptions disallowHardwareConfig() {
        return (GlideOptions) super.disallowHardwareConfig();
    }

    @Override
    @NonNull
    @CheckResult
    public RequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestOptions dontAnimate() {
        return (GlideOptions) super.dontAnimate();
    }

    @Override
    @NonNull
    @CheckResult
    public RequestOptions dontTransform() {
        return (GlideOptions) super.dontTransform();
    }

    @Override
    @NonNull
    @CheckResult
    public RequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideOptions) super.downsample(strategy);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestOptions encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return (GlideOptions) super.encodeFormat(format);
    }

    /**
     * The quality is handed to Bitmap compression, which takes 0 to 100 (for example 90 for
     * lightly lossy JPEG); PNG ignores it.
     */
    @Override
    @NonNull
    @CheckResult
    public RequestOptions encodeQuality(int quality) {
        return (GlideOptions) super.encodeQuality(quality);
    }

    /**
     * Shown when the load fails. For a null model, the fallback drawable set below takes
     * precedence; without one, this error drawable is used.
     */
    @Override
    @NonNull
    @CheckResult
    public RequestOptions error(@Nullable Drawable drawable) {
        return (GlideOptions) super.error(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestOptions fallback(@Nullable Drawable drawable) {
        return (GlideOptions) super.fallback(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestOptions fitCenter() {
        return (GlideOptions) super.fitCenter();
    }

    @Override
    @NonNull
    @CheckResult
    public RequestOptions format(@NonNull DecodeFormat format) {
        return (GlideOptions) super.format(format);
    }

    /**
     * Selects the video frame nearest to frameTimeMicros, for example 2000000 for the frame at two
     * seconds.
     */
    @Override
    @NonNull
    @CheckResult
    public RequestOptions frame(long frameTimeMicros) {
        return (GlideOptions) super.frame(frameTimeMicros);
    }

    /**
     * Freezes this object. In Glide, a setter called afterwards throws unless autoClone is on, so
     * shared constants should be locked only after setup.
     */
    @Override
    @NonNull
    public RequestOptions lock() {
        return (GlideOptions) super.lock();
    }

    /**
     * When true, a cache miss fails the load instead of fetching from the source.
     */
    @Override
    @NonNull
    @CheckResult
    public RequestOptions onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        return (GlideOptions) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    /**
     * The optional transforms apply only where Glide has a transformation for the decoded resource
     * type, and they skip other types silently.
     */
    @Override
    @NonNull
    @CheckResult
    public RequestOptions optionalCenterCrop() {
        return (GlideOptions) super.optionalCenterCrop();
    }

    @Override
    @NonNull
    @CheckResult
    public RequestOptions optionalCenterInside() {
        return (GlideOptions) super.optionalCenterInside();
    }

    @Override
    @NonNull
    @CheckResult
    public RequestOptions optionalCircleCrop() {
        return (GlideOptions) super.optionalCircleCrop();
    }

    @Override
    @NonNull
    @CheckResult
    public RequestOptions optionalFitCenter() {
        return (GlideOptions) super.optionalFitCenter();
    }

    @Override
    @NonNull
    @CheckResult
    public RequestOptions optionalTransform(@NonNull Transformation transformation) {
        return (GlideOptions) super.optionalTransform(transformation);
    }

    /**
     * Pixel size to load at instead of the target's measured size. override(int size) below is the
     * square case, so override(300) equals override(300, 300).
     */
    @Override
    @NonNull
    @CheckResult
    public RequestOptions override(int width, int height) {
        return (GlideOptions) super.override(width, height);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestOptions placeholder(@Nullable Drawable drawable) {
        return (GlideOptions) super.placeholder(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestOptions priority(@NonNull Priority priority) {
        return (GlideOptions) super.priority(priority);
    }

    /**
     * Stores a typed decoder or encoder option; a later set for the same Option replaces the
     * earlier value.
     */
    @Override
    @NonNull
    @CheckResult
    public RequestOptions set(@NonNull Option option, @NonNull Object value) {
        return (GlideOptions) super.set(option, value);
    }

    /**
     * The signature becomes part of the cache key. Changing it, for example to a file version
     * number, forces a fresh load instead of a stale cached image.
     */
    @Override
    @NonNull
    @CheckResult
    public RequestOptions signature(@NonNull Key signature) {
        return (GlideOptions) super.signature(signature);
    }

    /**
     * Glide rejects values outside 0 to 1; 0.5 against a 400 by 300 target loads at 200 by 150.
     */
    @Override
    @NonNull
    @CheckResult
    public RequestOptions sizeMultiplier(float sizeMultiplier) {
        return (GlideOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestOptions skipMemoryCache(boolean skipMemoryCache) {
        return (GlideOptions) super.skipMemoryCache(skipMemoryCache);
    }

    /**
     * Theme used when resolving drawable resource ids, such as those passed to placeholder(int).
     */
    @Override
    @NonNull
    @CheckResult
    public RequestOptions theme(@Nullable Resources.Theme theme) {
        return (GlideOptions) super.theme(theme);
    }

    /**
     * Timeout in milliseconds for Glide's HTTP fetches, for example 15000 for fifteen seconds.
     */
    @Override
    @NonNull
    @CheckResult
    public RequestOptions timeout(int timeout) {
        return (GlideOptions) super.timeout(timeout);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestOptions transform(@NonNull Transformation transformation) {
        return (GlideOptions) super.transform(transformation);
    }

    @Override
    @NonNull
    @CheckResult
    @Deprecated
    @SafeVarargs
    public final RequestOptions transforms(@NonNull Transformation... transformations) {
        return (GlideOptions) super.transforms(transformations);
    }

    /**
     * Runs the load on Glide's animation executor instead of the source executor.
     */
    @Override
    @NonNull
    @CheckResult
    public RequestOptions useAnimationPool(boolean value) {
        return (GlideOptions) super.useAnimationPool(value);
    }

    /**
     * Runs source fetching on an executor without a thread cap, so many parallel network loads are
     * not queued behind each other.
     */
    @Override
    @NonNull
    @CheckResult
    public RequestOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
        return (GlideOptions) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    /**
     * The resource-id overloads resolve the drawable when it is needed, using the theme set above.
     */
    @Override
    @NonNull
    @CheckResult
    public RequestOptions error(@DrawableRes int resourceId) {
        return (GlideOptions) super.error(resourceId);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestOptions fallback(@DrawableRes int resourceId) {
        return (GlideOptions) super.fallback(resourceId);
    }

    /**
     * Applies the transformation only to resources of resourceType, for example Bitmap.class, and
     * leaves other decoded types untouched.
     */
    @Override
    @NonNull
    @CheckResult
    public RequestOptions optionalTransform(@NonNull Class resourceType, @NonNull Transformation transformation) {
        return (GlideOptions) super.optionalTransform(resourceType, transformation);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestOptions override(int size) {
        return (GlideOptions) super.override(size);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestOptions placeholder(@DrawableRes int resourceId) {
        return (GlideOptions) super.placeholder(resourceId);
    }

    @Override
    @NonNull
    @CheckResult
    @SafeVarargs
    public final RequestOptions transform(@NonNull Transformation... transformations) {
        return (GlideOptions) super.transform(transformations);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestOptions transform(@NonNull Class resourceType, @NonNull Transformation transformation) {
        return (GlideOptions) super.transform(resourceType, transformation);
    }


}
