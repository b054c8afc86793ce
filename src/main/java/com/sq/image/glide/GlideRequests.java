/*
 * Request manager that hands out GlideRequest builders in place of plain RequestBuilder objects.
 * as() builds one directly from the inherited glide and context fields. Every other as*, download
 * and load override delegates to the superclass and casts the result back to GlideRequest. The
 * default-option setters run under the manager's own lock and cast back to GlideRequests.
 * setRequestOptions converts any plain RequestOptions into GlideOptions before storing it.
 */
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

public class GlideRequests extends RequestManager {
    /**
     * Passes the Glide instance, lifecycle, tree node and context straight to RequestManager; as()
     * later reads the inherited glide and context fields to build each GlideRequest.
     */
    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    @NonNull
    public RequestManager addDefaultRequestListener(RequestListener requestListener) {
        // The superclass returns the manager itself, so the cast back to GlideRequests keeps
        // chained calls on this subclass type.
        return (GlideRequests) super.addDefaultRequestListener(requestListener);
    }

    @Override
    @NonNull
    public RequestManager applyDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
        GlideRequests glideRequests;
        // Locks on this manager, so merging new defaults cannot interleave with
        // setDefaultRequestOptions on the same instance.
        synchronized (this) {
            glideRequests = (GlideRequests) super.applyDefaultRequestOptions(requestOptions);
        }
        return glideRequests;
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder as(@NonNull Class cls) {
        // Every typed builder is created here; the other overrides cast super's result to
        // GlideRequest on the expectation that it was made by this method.
        return new GlideRequest(this.glide, this, cls, this.context);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder asBitmap() {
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
    public RequestManager setDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
        GlideRequests glideRequests;
        // Unlike applyDefaultRequestOptions, which merges into the current defaults, this replaces
        // them; both run under the same lock.
        synchronized (this) {
            glideRequests = (GlideRequests) super.setDefaultRequestOptions(requestOptions);
        }
        return glideRequests;
    }

    @Override
    public void setRequestOptions(@NonNull RequestOptions requestOptions) {
        // Stored options are always GlideOptions: a plain RequestOptions is copied into a fresh
        // GlideOptions through applyOptions, while an instance already of that type is stored as
        // is.
        if (requestOptions instanceof GlideOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions(new GlideOptions().applyOptions(requestOptions));
        }
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder load(@Nullable Bitmap drawable) {
        return (GlideRequest) super.load(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder load(@Nullable Drawable drawable) {
        return (GlideRequest) super.load(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder load(@Nullable String str) {
        // A null or empty string is passed through unchanged.
        return (GlideRequest) super.load(str);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder load(@Nullable Uri drawable) {
        return (GlideRequest) super.load(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder load(@Nullable File drawable) {
        return (GlideRequest) super.load(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder load(@DrawableRes @Nullable @RawRes Integer drawable) {
        // The Integer may be a drawable or raw resource id, as the annotations allow; it is
        // forwarded to super unchanged.
        return (GlideRequest) super.load(drawable);
    }

    @Override
    @CheckResult
    @Deprecated
    public RequestBuilder load(@Nullable URL drawable) {
        return (GlideRequest) super.load(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder load(@Nullable byte[] drawable) {
        return (GlideRequest) super.load(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder load(@Nullable Object drawable) {
        return (GlideRequest) super.load(drawable);
    }
}
