/*
 * Crops a bitmap to the target aspect ratio around its centre and paints it as a rounded rectangle
 * for Glide. It first works out the largest crop with the target's proportions, scales the corner
 * radius to match, draws through a shader offset to centre the crop, and then optionally paints
 * square patches over chosen corners. Output bitmaps come from, and are returned through, the
 * application's Glide bitmap pool.
 */
package com.sq.image.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.util.Util;
import com.quavovo.hsing.HSingApplication;

import java.security.MessageDigest;

public class CornerTransform implements Transformation<Bitmap> {

    public float radius;
    public BitmapPool bitmapPool;
    public boolean centerCrop = false;
    public boolean roundTopLeft = false;
    public boolean roundTopRight = false;
    public boolean roundBottomLeft = false;
    public boolean roundBottomRight = false;

    public CornerTransform(float radius, boolean centerCrop) {
        this.radius = radius;
        this.centerCrop = centerCrop;
        // The pool comes from the application-wide Glide instance, so constructing a transform
        // requires the application object to exist already.
        bitmapPool = Glide.get(HSingApplication.getInstance()).getBitmapPool();
    }

    @Override
    public int hashCode() {
        return Util.hashCode(getClass().getName().hashCode(), Util.hashCode(radius));
    }

    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap bitmap = resource.get();
        int targetWidth = outWidth;
        int targetHeight = outHeight;
        // With centerCrop set, the target proportions become the bitmap's own, so the crop covers
        // the whole bitmap.
        if (centerCrop) {
            targetHeight = bitmap.getHeight();
            targetWidth = bitmap.getWidth();
        }
        int recycleWidth;
        int recycleHeight;
        // Wide target: keep the full bitmap width and derive the height from the ratio, e.g. a
        // 200x100 target on a 300x300 bitmap gives a 300x150 crop; if that height exceeded the
        // bitmap, height is capped and width recomputed instead.
        if (targetWidth > targetHeight) {
            float scalePercent = targetHeight / (float) targetWidth;
            recycleWidth = bitmap.getWidth();
            recycleHeight = (int) (bitmap.getWidth() * scalePercent);
            if (recycleHeight > bitmap.getHeight()) {
                recycleHeight = bitmap.getHeight();
                recycleWidth = (int) (recycleHeight * (targetWidth / (float) targetHeight));
            }
        } else if (targetWidth < targetHeight) {
            float scalePercent = targetWidth / (float) targetHeight;
            recycleHeight = bitmap.getHeight();
            recycleWidth = (int) (bitmap.getHeight() * scalePercent);
            if (recycleWidth > bitmap.getWidth()) {
                recycleWidth = bitmap.getWidth();
                recycleHeight = (int) (recycleWidth * (targetHeight / (float) targetWidth));
            }
        } else {
            // Square target: both crop sides take the bitmap height.
            recycleWidth = bitmap.getHeight();
            recycleHeight = recycleWidth;
        }
        // The radius is given in target pixels, so it is scaled to crop pixels, e.g. 150/100
        // multiplies it by 1.5.
        radius = radius * (recycleHeight / (float) targetHeight);
        // Reuses a pooled bitmap when one is available and allocates a new one otherwise.
        Bitmap recycleBitmap = bitmapPool.get(recycleWidth, recycleHeight, Bitmap.Config.ARGB_8888);
        if (recycleBitmap == null) {
            recycleBitmap = Bitmap.createBitmap(recycleWidth, recycleHeight, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(recycleBitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Half the unused width and height; translating the shader by these amounts draws the
        // centred part of the source, e.g. y = (300-150)/2 = 75.
        int x = (bitmap.getWidth() - recycleWidth) / 2;
        int y = (bitmap.getHeight() - recycleHeight) / 2;
        if (x != 0 || y != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-x, -y);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f,
                canvas.getWidth(), canvas.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        // Each set flag paints a radius-sized square over that corner, so the corner comes out
        // square instead of rounded.
        if (roundTopLeft) {
            canvas.drawRect(0, 0, radius, radius, paint);
        }
        if (roundTopRight) {
            canvas.drawRect(canvas.getWidth() - radius, 0, canvas.getWidth(), radius, paint);
        }
        if (roundBottomLeft) {
            canvas.drawRect(0, canvas.getHeight() - radius, radius, canvas.getHeight(), paint);
        }
        if (roundBottomRight) {
            canvas.drawRect(canvas.getWidth() - radius, canvas.getHeight() - radius, canvas.getWidth(), canvas.getHeight(), paint);
        }
        // Wrapping with the pool lets Glide return the bitmap to the pool when the resource is
        // released.
        return BitmapResource.obtain(recycleBitmap, bitmapPool);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    }
}
