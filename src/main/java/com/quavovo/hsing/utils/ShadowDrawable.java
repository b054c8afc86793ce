/*
 * Draws a rounded rectangle, or a circle for any other shape value, filled with one colour or a
 * left-to-right gradient and underlaid with a blurred, offset shadow. The shadow comes from
 * setShadowLayer on shadowPaint, which is drawn first, and the fill is drawn over it. setBounds
 * shrinks the drawing rectangle so that the shadow fits inside the drawable's bounds. Builder
 * supplies defaults, and applyShadow sets a single-colour rectangle as a View's background.
 */
package com.quavovo.hsing.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

/**
 * 使用阴影的配置
 */
public class ShadowDrawable extends Drawable {
    /**
     * 阴影画笔
     */
    public Paint shadowPaint;
    /**
     * 渐变画笔
     */
    public Paint fillPaint;

    /**
     * 渲染区域
     */
    public RectF bounds;

    /**
     * 填充形状 rect、circle
     */
    public int shape;
    /**
     * 填充颜色（多色递变）
     */
    public int[] colors;
    /**
     * 圆角半径
     */
    public int radius;
    /**
     * 阴影宽度
     */
    public int blurRadius;
    /**
     * 阴影在X轴右偏移
     */
    public int offsetX;
    /**
     * 阴影在Y轴下偏移
     */
    public int offsetY;

    //填充形状 rect
    public static final int SHAPE_RECT = 1;

    /**
     * shadowPaint itself is transparent, so only its shadow layer shows.
     */
    public ShadowDrawable(int shape, int[] colors, int radius, int shadowColor, int blurRadius, int offsetX, int offsetY) {
        shadowPaint = new Paint();
        shadowPaint.setColor(Color.TRANSPARENT);
        shadowPaint.setAntiAlias(true);
        this.shape=shape;
        this.colors=colors;
        this.radius=radius;
        this.blurRadius = blurRadius;
        this.offsetX = offsetX;
        this.offsetY = offsetY;

        shadowPaint.setShadowLayer(blurRadius, offsetX, offsetY, shadowColor);
        shadowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);

    }

    public static void applyShadow(View view, int color, int radius, int shadowColor, int blurRadius, int offsetX, int offsetY) {
        Builder builder = new ShadowDrawable.Builder();
        builder.setColors(new int[]{color}).setCornerRadius(radius).
                setShadowColor(shadowColor).setBlurRadius(blurRadius).
                setOffsetX(offsetX).
                setOffsetY(offsetY);
        ShadowDrawable drawable = builder.build(SHAPE_RECT);
        // A software layer is used because, before API 28, hardware acceleration draws shadow
        // layers only for text.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(view, drawable);
    }


    /**
     * Needs setBounds to have run first, since bounds is assigned only there.
     */
    @Override
    public void draw(@NonNull Canvas canvas) {
        // With one colour the fill is solid; with several, a horizontal gradient spans the bounds,
        // and both y values are equal so only x varies. A null array leaves fillPaint as it was.
        if (colors != null) {
            if (colors.length == 1) {
                fillPaint.setColor(colors[0]);
            } else {
                fillPaint.setShader(new LinearGradient(bounds.left, bounds.height() / 2, bounds.right, bounds.height() / 2, colors, null, Shader.TileMode.CLAMP));
            }
        }
        if (shape==SHAPE_RECT) {
            canvas.drawRoundRect(bounds, radius, radius, shadowPaint);
            canvas.drawRoundRect(bounds, radius, radius, fillPaint);
        }else {
            // The circle uses half the shorter side, so a 64 by 40 rectangle gives radius 20.
            canvas.drawCircle(bounds.centerX(),bounds.centerY(), Math.min(bounds.width(),bounds.height())/2,shadowPaint);
            canvas.drawCircle(bounds.centerX(),bounds.centerY(), Math.min(bounds.width(),bounds.height())/2,fillPaint);
        }

    }

    /**
     * Alpha and colour filter go only to shadowPaint; the fill is unaffected.
     */
    @Override
    public void setAlpha(int alpha) {
        shadowPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        shadowPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Insets each side by blurRadius and shifts the rectangle against the offset. Example: bounds
     * 0,0,100,100 with blur 18 and offsetY 4 give 18,14,82,78, and the shadow, moved down 4 and
     * spread 18, then spans exactly 0 to 100 vertically.
     */
    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        bounds = new RectF(left + blurRadius - offsetX, top + blurRadius - offsetY, right - blurRadius - offsetX, bottom - blurRadius - offsetY);
    }

    public static class Builder {
        /**
         * 填充颜色（多色递变）
         */
        public int[] colors;
        /**
         * 圆角半径
         */
        public int cornerRadius;
        /**
         * 阴影颜色
         */
        public int shadowColor;
        /**
         * 阴影宽度
         */
        public int blurRadius;
        /**
         * 阴影在X轴右偏移
         */
        public int offsetX;
        /**
         * 阴影在Y轴下偏移
         */
        public int offsetY;

        /**
         * Defaults are corner radius 12, blur 18, no offset, a fixed shadow colour and a single
         * transparent fill colour.
         */
        public Builder() {
            this.offsetY = 0;
            this.offsetX = 0;
            this.cornerRadius = 12;
            this.shadowColor = Color.parseColor("#4d000000");
            this.blurRadius = 18;
            colors = new int[1];
            colors[0] = Color.TRANSPARENT;
        }

        /**
         * The array is stored as given, so later changes to it show in drawables built from it.
         */
        public Builder setColors(int[] colors) {
            this.colors = colors;
            return this;

        }

        public Builder setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;

        }

        public Builder setShadowColor(int shadowColor) {
            this.shadowColor = shadowColor;
            return this;

        }

        public Builder setBlurRadius(int blurRadius) {
            this.blurRadius = blurRadius;
            return this;

        }

        public Builder setOffsetX(int offsetX) {
            this.offsetX = offsetX;
            return this;

        }

        public Builder setOffsetY(int offsetY) {
            this.offsetY = offsetY;
            return this;

        }

        /**
         * Only SHAPE_RECT is defined; any other shape value draws a circle.
         */
        public ShadowDrawable build(int shape) {
            return new ShadowDrawable(shape, this.colors, this.cornerRadius, this.shadowColor, this.blurRadius, this.offsetX, this.offsetY);

        }
    }
}
