/*
 * Sizes the line so the image fits centred on the text's midline, then draws it there. draw starts
 * one Glide load when imageUrl is set and no bitmap is held; until the bitmap arrives the resource
 * drawable is shown, afterwards the bitmap is painted as a circle in the drawable's bounds.
 * bitmap, loading and imageUrl are the state shared by draw and the load callbacks.
 */
package com.sq.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * ImageSpan drawn centred on the text line. When imageUrl is set, the image at that address is
 * loaded and drawn in a circle over the placeholder, with a ring of borderWidth in borderColor.
 */
public class CenterAlignImageSpan extends ImageSpan {
    public final Context context;
    public String imageUrl;
    public int borderWidth;
    public int borderColor;
    public Bitmap bitmap;
    public boolean loading;

    public CenterAlignImageSpan(Context context, int resourceId) {
        super(context, resourceId);
        // Only the application context is kept, so the span does not hold on to an activity and
        // Glide.with ties the load to the application's lifetime.
        this.context = context.getApplicationContext();
    }

    public CenterAlignImageSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
        this.context = context.getApplicationContext();
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        Rect rect = getDrawable().getBounds();
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            // Midline of the text: with ascent -28 and descent 7 it is -10, and a 40px image
            // widens ascent to -30 and descent to 10.
            int centerY = (pfm.descent + pfm.ascent) / 2;
            fm.ascent = Math.min(pfm.ascent, centerY - rect.height() / 2);
            fm.descent = Math.max(pfm.descent, centerY + rect.height() / 2);
            fm.top = Math.min(pfm.top, fm.ascent);
            fm.bottom = Math.max(pfm.bottom, fm.descent);
        }
        // The span's width is the bounds' right edge, which equals its width when the bounds start
        // at 0.
        return rect.right;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        Rect bounds = drawable.getBounds();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Shifts the canvas so the image's middle sits on the text midline around baseline y: y
        // 100, ascent -28, descent 7 and height 40 give 69.
        int transY = (y + fm.descent + y + fm.ascent) / 2 - bounds.height() / 2;
        canvas.save();
        canvas.translate(x, transY);
        // loading keeps later draws from starting a second request for the same image.
        if (imageUrl != null && bitmap == null && !loading) {
            load(bounds.width(), bounds.height());
        }
        if (bitmap != null) {
            drawCircle(canvas, bounds);
        } else {
            drawable.draw(canvas);
        }
        canvas.restore();
    }

    private void drawCircle(Canvas canvas, Rect bounds) {
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        // Scales the whole bitmap to the bounds, so the circle clips the middle of that scaled
        // image.
        matrix.setScale(bounds.width() / (float) bitmap.getWidth(), bounds.height() / (float) bitmap.getHeight());
        shader.setLocalMatrix(matrix);
        imagePaint.setShader(shader);
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, imagePaint);
        if (borderWidth > 0) {
            Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
            ring.setStyle(Paint.Style.STROKE);
            ring.setStrokeWidth(borderWidth);
            ring.setColor(borderColor);
            // The ring's radius is pulled in by half the stroke so it stays inside the image:
            // radius 20 with width 4 strokes from 16 to 20.
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius - borderWidth / 2f, ring);
        }
    }

    private void load(int width, int height) {
        loading = true;
        final String url = imageUrl;
        // CustomTarget rejects sizes under 1, hence the floor of 1 for empty bounds.
        Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>(Math.max(width, 1), Math.max(height, 1)) {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // A result for an address that imageUrl has since moved away from is dropped.
                if (url.equals(imageUrl)) {
                    bitmap = resource;
                }
                loading = false;
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                loading = false;
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // loading stays set, so a failed address is not fetched again on every draw.
            }
        });
    }
}
