package com.sq.image.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * Glide request manager whose builders are GlideRequest and whose options are GlideOptions, so
 * callers get the typed builder from every entry point.
 */
public class GlideRequests extends RequestManager {
    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    @NonNull
    public RequestManager addDefaultRequestListener(RequestListener requestListener) {
        // The superclass returns this manager, so the cast to GlideRequests holds.
        return (GlideRequests) super.addDefaultRequestListener(requestListener);
    }

    @Override
    @NonNull
    public RequestManager applyDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
        GlideRequests glideRequests;
        // Locked on this manager so a concurrent options change cannot interleave with the
        // superclass update.
        synchronized (this) {
            glideRequests = (GlideRequests) super.applyDefaultRequestOptions(requestOptions);
        }
        return glideRequests;
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder as(@NonNull Class cls) {
        // Every typed builder from asBitmap, asDrawable, load and the others is created here,
        // which is why their results can be cast to GlideRequest.
        return new GlideRequest(this.glide, this, cls, this.context);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder asBitmap() {
        // The superclass builds through as(), so the result is already a GlideRequest.
        return (GlideRequest) super.asBitmap();
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder asDrawable() {
        return (GlideRequest) super.asDrawable();
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder asFile() {
        return (GlideRequest) super.asFile();
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder asGif() {
        return (GlideRequest) super.asGif();
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder download(@Nullable Object obj) {
        // Builds through as(), so the cast holds.
        return (GlideRequest) super.download(obj);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder downloadOnly() {
        return (GlideRequest) super.downloadOnly();
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder load_2(@Nullable Bitmap bitmap) {
        return (GlideRequest) super.load_2(bitmap);
    }

    @Override
    @NonNull
    public RequestManager setDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
        GlideRequests glideRequests;
        // Guarded the same way as applyDefaultRequestOptions.
        synchronized (this) {
            glideRequests = (GlideRequests) super.setDefaultRequestOptions(requestOptions);
        }
        return glideRequests;
    }

    @Override
    public void setRequestOptions(@NonNull RequestOptions requestOptions) {
        // Stored options must be GlideOptions; plain RequestOptions are copied into a fresh
        // GlideOptions first so later typed calls keep working.
        if (requestOptions instanceof GlideOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions(new GlideOptions().applyOptions(requestOptions));
        }
    }

    @Override
    @NonNull
    @CheckResult
    public Object load(@Nullable Bitmap drawable) {
        // Delegates to load_2, so both Bitmap entry points give the same builder.
        return (GlideRequest) super.load_2(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder load_3(@Nullable Drawable drawable) {
        return (GlideRequest) super.load_3(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public Object load(@Nullable Drawable drawable) {
        // Same path as load_3.
        return (GlideRequest) super.load_3(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder load_4(@Nullable String str) {
        return (GlideRequest) super.load_4(str);
    }

    @Override
    @NonNull
    @CheckResult
    public Object load(@Nullable String str) {
        // Same path as load_4; a null or empty string is passed through unchanged.
        return (GlideRequest) super.load_4(str);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder load_5(@Nullable Uri drawable) {
        return (GlideRequest) super.load_5(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public Object load(@Nullable Uri drawable) {
        return (GlideRequest) super.load_5(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder load_6(@Nullable File file) {
        return (GlideRequest) super.load_6(file);
    }

    @Override
    @NonNull
    @CheckResult
    public Object load(@Nullable File drawable) {
        return (GlideRequest) super.load_6(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder load_7(@DrawableRes @Nullable @RawRes Integer num) {
        return (GlideRequest) super.load_7(num);
    }

    @Override
    @NonNull
    @CheckResult
    public Object load(@DrawableRes @Nullable @RawRes Integer drawable) {
        // A drawable or raw resource id; both annotations apply to the same Integer.
        return (GlideRequest) super.load_7(drawable);
    }

    @Override
    @CheckResult
    @Deprecated
    public RequestBuilder load_8(@Nullable URL url) {
        return (GlideRequest) super.load_8(url);
    }

    @Override
    @CheckResult
    @Deprecated
    public Object load(@Nullable URL drawable) {
        // Deprecated like load_8, which it delegates to.
        return (GlideRequest) super.load_8(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder load_9(@Nullable byte[] bArr) {
        return (GlideRequest) super.load_9(bArr);
    }

    @Override
    @NonNull
    @CheckResult
    public Object load(@Nullable byte[] drawable) {
        return (GlideRequest) super.load_9(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder load_10(@Nullable Object obj) {
        return (GlideRequest) super.load_10(obj);
    }

    @Override
    @NonNull
    @CheckResult
    public Object load(@Nullable Object drawable) {
        // Catch-all overload; the model type is left for the superclass to resolve.
        return (GlideRequest) super.load_10(drawable);
    }
}
