/*
 * Subclasses Glide's RequestBuilder so that each builder call runs the superclass logic and casts
 * its result back to GlideRequest, whether it sets an option, a listener, a thumbnail or the
 * model. A request is built by the four-argument constructor, configured through chained options
 * and load(...), then started by the superclass's into or submit. The two-argument constructor
 * copies a builder under a new transcode class, which getDownloadOnlyRequest uses to turn an image
 * request into a File download. Most overrides declare RequestBuilder as their return type; only
 * applyOptions and clone return the subclass statically.
 */
package com.sq.image.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;

/**
 * RequestBuilder whose chained calls hand back GlideRequest instances.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Copy constructor: keeps the other builder's model, options and listeners but decodes into
     * transcodeClass, for example File.class for downloads.
     */
    public GlideRequest(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    /**
     * Fresh builder bound to a RequestManager, whose lifecycle pauses and clears the request. The
     * context resolves resources and themes.
     */
    public GlideRequest(@NonNull Glide glide, @NonNull RequestManager manager,
            @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, manager, transcodeClass, context);
    }

    /**
     * Same merge as apply, but with a GlideRequest return type, so chained calls keep access to
     * this class without a cast.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> applyOptions(@NonNull BaseRequestOptions<?> options) {
        return (GlideRequest<TranscodeType>) super.apply(options);
    }

    /**
     * addListener appends to the existing listeners, while listener below drops all earlier ones
     * first. So listener(a).addListener(b) notifies both a and b, but addListener(b).listener(a)
     * notifies only a.
     */
    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<TranscodeType> addListener(
            @Nullable RequestListener<TranscodeType> listener) {
        return (GlideRequest<TranscodeType>) super.addListener(listener);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<TranscodeType> apply(@NonNull BaseRequestOptions<?> requestOptions) {
        return (GlideRequest<TranscodeType>) super.apply(requestOptions);
    }

    /**
     * Returns a separate builder, so one configured base can be reused. For example, clone it once
     * per URL before load, so that one load does not overwrite another's model.
     */
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> clone() {
        return (GlideRequest<TranscodeType>) super.clone();
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<TranscodeType> centerCrop() {
        return (GlideRequest<TranscodeType>) super.centerCrop();
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<TranscodeType> centerInside() {
        return (GlideRequest<TranscodeType>) super.centerInside();
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<TranscodeType> circleCrop() {
        return (GlideRequest<TranscodeType>) super.circleCrop();
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<TranscodeType> decode(@NonNull Class<?> decodeClass) {
        return (GlideRequest<TranscodeType>) super.decode(decodeClass);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<TranscodeType> disallowHardwareConfig() {
        return (GlideRequest<TranscodeType>) super.disallowHardwareConfig();
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequest<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<TranscodeType> dontAnimate() {
        return (GlideRequest<TranscodeType>) super.dontAnimate();
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<TranscodeType> dontTransform() {
        return (GlideRequest<TranscodeType>) super.dontTransform();
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.downsample(strategy);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<TranscodeType> encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return (GlideRequest<TranscodeType>) super.encodeFormat(format);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<TranscodeType> encodeQuality(int quality) {
        return (GlideRequest<TranscodeType>) super.encodeQuality(quality);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<TranscodeType> error(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.error(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<TranscodeType> fallback(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.fallback(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<TranscodeType> fitCenter() {
        return (GlideRequest<TranscodeType>) super.fitCenter();
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<TranscodeType> format(@NonNull DecodeFormat format) {
        return (GlideRequest<TranscodeType>) super.format(format);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<TranscodeType> frame(long frameTimeMicros) {
        return (GlideRequest<TranscodeType>) super.frame(frameTimeMicros);
    }

    /**
     * Builds a File-typed copy of this request and applies Glide's download-only options. The cast
     * inside applyOptions holds because the new object is a GlideRequest.
     */
    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<File> getDownloadOnlyRequest() {
        return new GlideRequest<>(File.class, this).applyOptions(DOWNLOAD_ONLY_OPTIONS);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<TranscodeType> listener(
            @Nullable RequestListener<TranscodeType> listener) {
        return (GlideRequest<TranscodeType>) super.listener(listener);
    }

    /**
     * Accepts any model Glide has a loader for; an unsupported type fails when the load runs, not
     * here. A null model makes Glide show the fallback drawable, or the error drawable if there is
     * none.
     */
    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<TranscodeType> load(@Nullable Object model) {
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        return (GlideRequest<TranscodeType>) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<TranscodeType> optionalCenterCrop() {
        return (GlideRequest<TranscodeType>) super.optionalCenterCrop();
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<TranscodeType> optionalCenterInside() {
        return (GlideRequest<TranscodeType>) super.optionalCenterInside();
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<TranscodeType> optionalCircleCrop() {
        return (GlideRequest<TranscodeType>) super.optionalCircleCrop();
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<TranscodeType> optionalFitCenter() {
        return (GlideRequest<TranscodeType>) super.optionalFitCenter();
    }

    /**
     * Glide also applies a Bitmap transformation to animated GIF frames. The optional form skips
     * resource types it cannot transform instead of failing.
     */
    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<TranscodeType> optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.optionalTransform(transformation);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<TranscodeType> override(int width, int height) {
        return (GlideRequest<TranscodeType>) super.override(width, height);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<TranscodeType> placeholder(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.placeholder(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<TranscodeType> priority(@NonNull Priority priority) {
        return (GlideRequest<TranscodeType>) super.priority(priority);
    }

    /**
     * The type parameter Y ties the value to the option's type, so a value of the wrong type fails
     * at compile time rather than inside the decoder.
     */
    @Override
    @NonNull
    @CheckResult
    public <Y> RequestBuilder<TranscodeType> set(@NonNull Option<Y> option, @NonNull Y value) {
        return (GlideRequest<TranscodeType>) super.set(option, value);
    }

    /**
     * Changing the key, for example after the file behind a URL is edited, makes Glide treat the
     * result as a new cache entry.
     */
    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<TranscodeType> signature(@NonNull Key key) {
        return (GlideRequest<TranscodeType>) super.signature(key);
    }

    /**
     * Glide requires 0 to 1; 0.5 halves both dimensions of the requested size.
     */
    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        return (GlideRequest<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        return (GlideRequest<TranscodeType>) super.skipMemoryCache(skipMemoryCache);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<TranscodeType> theme(@Nullable Resources.Theme theme) {
        return (GlideRequest<TranscodeType>) super.theme(theme);
    }

    /**
     * Runs a second request in parallel and shows its result until the main one finishes. A null
     * builder removes any thumbnail.
     */
    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType> builder) {
        return (GlideRequest<TranscodeType>) super.thumbnail(builder);
    }

    /**
     * Timeout in milliseconds for the HTTP fetch.
     */
    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<TranscodeType> timeout(int timeoutMs) {
        return (GlideRequest<TranscodeType>) super.timeout(timeoutMs);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.transform(transformation);
    }

    @Override
    @NonNull
    @CheckResult
    @Deprecated
    public RequestBuilder<TranscodeType> transforms(@NonNull Transformation<Bitmap>[] transformation) {
        return (GlideRequest<TranscodeType>) super.transforms(transformation);
    }

    @Override
    @NonNull
    @CheckResult
    @SafeVarargs
    public final RequestBuilder<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType>... builders) {
        return (GlideRequest<TranscodeType>) super.thumbnail(builders);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> options) {
        // Transition options such as a cross-fade control how the loaded resource replaces the
        // placeholder; dontAnimate above removes any transition.
        return (GlideRequest<TranscodeType>) super.transition(options);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<TranscodeType> useAnimationPool(boolean useAnimationPool) {
        return (GlideRequest<TranscodeType>) super.useAnimationPool(useAnimationPool);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean useUnlimitedSourceGeneratorPool) {
        return (GlideRequest<TranscodeType>) super.useUnlimitedSourceGeneratorsPool(useUnlimitedSourceGeneratorPool);
    }

    /**
     * Starts this second request only when the primary load fails, so it can try a different model
     * or size.
     */
    @Override
    @NonNull
    public RequestBuilder<TranscodeType> error(@Nullable RequestBuilder<TranscodeType> builder) {
        return (GlideRequest<TranscodeType>) super.error(builder);
    }

    /**
     * Bitmap and Drawable models are already in memory, so in Glide these overloads turn off disk
     * caching for them.
     */
    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<TranscodeType> load(@Nullable Bitmap bitmap) {
        return (GlideRequest<TranscodeType>) super.load(bitmap);
    }

    /**
     * Loads the same model at a fraction of the target size as a thumbnail; 0.25 on a 400 by 400
     * view decodes at 100 by 100. Glide rejects values outside 0 to 1.
     */
    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<TranscodeType> thumbnail(float sizeMultiplier) {
        return (GlideRequest<TranscodeType>) super.thumbnail(sizeMultiplier);
    }

    @Override
    @NonNull
    @CheckResult
    public <T> RequestBuilder<TranscodeType> transform(@NonNull Class<T> resourceClass,
                                               @NonNull Transformation<T> transformation) {
        return (GlideRequest<TranscodeType>) super.transform(resourceClass, transformation);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<TranscodeType> load(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.load(drawable);
    }

    /**
     * Glide treats a string as a URL, a file path or a content URI, depending on its form.
     */
    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<TranscodeType> load(@Nullable String string) {
        return (GlideRequest<TranscodeType>) super.load(string);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<TranscodeType> load(@Nullable Uri uri) {
        return (GlideRequest<TranscodeType>) super.load(uri);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<TranscodeType> load(@Nullable File file) {
        return (GlideRequest<TranscodeType>) super.load(file);
    }

    /**
     * The resource id is resolved through this request's context. A null id, like any null model,
     * leads to the fallback or error drawable.
     */
    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<TranscodeType> load(@DrawableRes @RawRes @Nullable Integer resourceId) {
        return (GlideRequest<TranscodeType>) super.load(resourceId);
    }

    @Override
    @Deprecated
    @CheckResult
    public RequestBuilder<TranscodeType> load(@Nullable URL url) {
        return (GlideRequest<TranscodeType>) super.load(url);
    }

    /**
     * Byte arrays have no stable identity. Glide therefore skips disk caching and memory caching
     * for them, unless a choice for either was already made.
     */
    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<TranscodeType> load(@Nullable byte[] model) {
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<TranscodeType> error(@DrawableRes int resourceId) {
        return (GlideRequest<TranscodeType>) super.error(resourceId);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<TranscodeType> fallback(@DrawableRes int resourceId) {
        return (GlideRequest<TranscodeType>) super.fallback(resourceId);
    }

    /**
     * Optional, type-scoped transform: resources of other types pass through unchanged, and
     * missing transformations are not an error.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    @NonNull
    @CheckResult
    public <T> RequestBuilder<TranscodeType> optionalTransform(@NonNull Class<T> resourceType,
                                                       @NonNull Transformation<T> transformation) {
        return (GlideRequest<TranscodeType>) super.optionalTransform(resourceType,
                transformation);
    }

    /**
     * Square case of override: override(250) requests 250 by 250 pixels.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<TranscodeType> override(int size) {
        return (GlideRequest<TranscodeType>) super.override(size);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<TranscodeType> placeholder(@DrawableRes int resourceId) {
        return (GlideRequest<TranscodeType>) super.placeholder(resourceId);
    }

    /**
     * Applies each transformation in turn, with one's output feeding the next. For example,
     * centerCrop followed by RoundedCorners rounds the cropped image.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<TranscodeType> transform(@NonNull Transformation<Bitmap>... transformations) {
        return (GlideRequest<TranscodeType>) super.transform(transformations);
    }
}
