/*
 * Turns a bitmap into a circular image with a coloured stroke border for Glide. It crops a centred
 * square slightly smaller than the short side, paints it as a filled circle through a shader, and
 * then strokes the border just inside the edge. The border width and colour are fixed in the
 * constructor's Paint.
 */
package com.sq.image.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class GlideCircleTransform extends BitmapTransformation {
    public float borderWidth;
    public Paint borderPaint;

    public GlideCircleTransform(int borderwidth, int color) {
        super();
        borderWidth = borderwidth;
        borderPaint = new Paint();
        borderPaint.setDither(true);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(color);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform,
                               int outWidth, int outHeight) {
        // A null input yields null rather than a transformed bitmap.
        if (toTransform == null) {
            return null;
        }

        // Example: a 200x300 bitmap with border 4 gives size 198, so the crop starts at (1, 51).
        int size = (int) (Math.min(toTransform.getWidth(), toTransform.getHeight()) - (borderWidth / 2f));

        // Crop a centered square from the source
        Bitmap source = Bitmap.createBitmap(toTransform, (toTransform.getWidth() - size) / 2,
                (toTransform.getHeight() - size) / 2, size, size);

        Bitmap bitmap = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader =
                new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);

        paint.setShader(shader);
        paint.setAntiAlias(true);

        // The circle fills the square exactly; the border circle radius r - borderWidth/2 + 0.34
        // (97.34 for r = 99, border 4) keeps most of the stroke inside the fill.
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);

        if (borderPaint != null) {
            canvas.drawCircle(r, r, r - (borderWidth / 2f) + 0.34f, borderPaint);
        }

        return bitmap;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }

}
