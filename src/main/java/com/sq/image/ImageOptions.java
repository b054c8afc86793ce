/*
 * Holds an immutable bundle of display settings (placeholders, sizes, rounding, scale type, blur,
 * cross-fade) built through a mutable Builder. Three shared presets are prepared statically, and
 * forSource picks between two of them based on whether a source looks loadable. The public final
 * fields are copied from the Builder in the constructor, so an ImageOptions never sees later
 * Builder changes to primitive values.
 */
package com.sq.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.km.live.R;
import com.sq.image.glide.PartitionRound;
import com.quavovo.hsing.utils.Utils;

public class ImageOptions {
    /**
     * Built from an untouched Builder: override sizes are -1, every other int is 0, booleans are
     * false and references are null.
     */
    public static ImageOptions DEFAULT = new Builder().build();
    public static ImageOptions PLACEHOLDER;
    public static ImageOptions CROSS_FADE;

    static {
        Builder builder = new Builder();
        // PLACEHOLDER shows the same drawable while loading, on error and when the source is null.
        builder.fallbackRes = R.drawable.default_bitmap_min;
        builder.placeholderRes = R.drawable.default_bitmap_min;
        builder.errorRes = R.drawable.default_bitmap_min;
        PLACEHOLDER = builder.build();
        // A fresh Builder is used so CROSS_FADE does not inherit the placeholder resources set
        // above.
        builder = new Builder();
        builder.crossFade = true;
        CROSS_FADE = builder.build();
    }

    public static ImageOptions forSource(Object source) {
        // A String must be non-empty, and any other type must be non-null, before
        // Utils.isInvalidSource is asked; for example, null or "" both yield PLACEHOLDER, while a
        // non-empty valid URL yields CROSS_FADE.
        if ((source instanceof String ? !Utils.isEmpty((String) source) : source != null) && !Utils.isInvalidSource(source)) {
            return CROSS_FADE;
        }
        return PLACEHOLDER;
    }

    public static class Builder {
        /**
         * Override sizes start at -1 rather than 0, so a consumer can tell "not set" apart from a
         * real size.
         */
        public int overrideWidth = -1;
        public int overrideHeight = -1;
        public boolean crossFade;
        public int placeholderRes;
        public int errorRes;
        public int fallbackRes;
        public PartitionRound roundTransform;
        public int sizeWidth;
        public int sizeHeight;
        public Bitmap.Config config;
        public ImageView.ScaleType scaleType;
        public int thumbnailWidth;
        public int blurRadiusUnused;
        /**
         * Set by setCustomSize so a custom size of 0 can be told apart from the unset default of
         * 0.
         */
        public boolean hasCustomSize;
        public int customWidth;
        public int customHeight;
        public int blurRadius;
        @Nullable
        public Drawable placeholderDrawable;
        @Nullable
        public Drawable errorDrawable;
        @Nullable
        public Drawable fallbackDrawable;

        /**
         * Fills sizeWidth/sizeHeight only, leaving hasCustomSize and the custom dimensions
         * untouched.
         */
        public Builder setSize(int w, int h) {
            this.sizeWidth = w;
            this.sizeHeight = h;
            return this;
        }

        public ImageOptions build() {
            return new ImageOptions(this);
        }

        public Builder setCustomSize(int width, int height) {
            this.hasCustomSize = true;
            this.customWidth = width;
            this.customHeight = height;
            return this;
        }

        public Builder placeholder(@DrawableRes int res) {
            this.placeholderRes = res;
            return this;
        }

        public Builder error(@DrawableRes int res) {
            this.errorRes = res;
            return this;
        }

        public Builder fallback(@DrawableRes int res) {
            this.fallbackRes = res;
            return this;
        }

        public Builder roundTransform(PartitionRound transform) {
            this.roundTransform = transform;
            return this;
        }

        public Builder scaleType(ImageView.ScaleType value) {
            this.scaleType = value;
            return this;
        }

        public Builder blurRadius(int radius) {
            this.blurRadius = radius;
            return this;
        }
    }

    public final int customWidth;
    public final int customHeight;
    public final int sizeWidth;
    public final int sizeHeight;
    public final boolean crossFade;
    public final int placeholderRes;
    public final int fallbackRes;
    public final boolean hasCustomSize;
    public final PartitionRound roundTransform;
    public final Bitmap.Config config;
    public final ImageView.ScaleType scaleType;
    public final int thumbnailWidth;
    public final int blurRadiusUnused;
    public final int blurRadius;
    public final int overrideWidth;
    public final int overrideHeight;
    @Nullable
    public final Drawable placeholderDrawable;
    @Nullable
    public final Drawable errorDrawable;

    /**
     * Copies each Builder field; Drawable and PartitionRound references are shared with the
     * Builder, not cloned.
     */
    public ImageOptions(Builder builder) {
        this.roundTransform = builder.roundTransform;
        this.placeholderRes = builder.placeholderRes;
        this.placeholderDrawable = builder.placeholderDrawable;
        this.errorDrawable = builder.errorDrawable;
        this.fallbackRes = builder.fallbackRes;
        this.overrideWidth = builder.overrideWidth;
        this.overrideHeight = builder.overrideHeight;
        this.crossFade = builder.crossFade;
        this.config = builder.config;
        this.scaleType = builder.scaleType;
        this.sizeWidth = builder.sizeWidth;
        this.sizeHeight = builder.sizeHeight;
        this.thumbnailWidth = builder.thumbnailWidth;
        this.hasCustomSize = builder.hasCustomSize;
        this.customWidth = builder.customWidth;
        this.customHeight = builder.customHeight;
        this.blurRadiusUnused = builder.blurRadiusUnused;
        this.blurRadius = builder.blurRadius;
    }
}
