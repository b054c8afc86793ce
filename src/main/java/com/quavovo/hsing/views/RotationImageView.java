/*
 * Draws a bitmap drawable scaled and centered inside the view, inset by 2 pixels on each side, in
 * place of the usual ImageView drawing. The bitmap is scaled so its shorter side spans the
 * matching canvas side, then centered along the other axis, and painted as a rectangle through a
 * BitmapShader. Any drawable that is not a BitmapDrawable draws nothing, because super.onDraw is
 * never called.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class RotationImageView extends AppCompatImageView {
    public RotationImageView(Context context) {
        super(context);
    }

    public RotationImageView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public RotationImageView(Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override // android.widget.ImageView, android.view.View
    public void onDraw(Canvas canvas) {
        if (getDrawable() instanceof BitmapDrawable) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
            Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
            // CLAMP repeats edge pixels wherever the scaled bitmap does not cover the rectangle.
            Shader.TileMode tileMode = Shader.TileMode.CLAMP;
            BitmapShader bitmapShader = new BitmapShader(bitmap, tileMode, tileMode);
            Matrix matrix = new Matrix();
            if (bitmap.getWidth() > bitmap.getHeight()) {
                float height = (float) canvas.getHeight() / bitmap.getHeight();
                matrix.setScale(height, height);
                // Example: a 200x100 bitmap on a 100x100 canvas scales by 1.0 and shifts left by
                // 50, showing the middle 100 pixels.
                matrix.postTranslate((canvas.getWidth() - (bitmap.getWidth() * height)) * 0.5f, 0.0f);
            } else {
                float width = (float) canvas.getWidth() / bitmap.getWidth();
                matrix.setScale(width, width);
                matrix.postTranslate(0.0f, (canvas.getHeight() - (bitmap.getHeight() * width)) * 0.5f);
            }
            bitmapShader.setLocalMatrix(matrix);
            paint.setShader(bitmapShader);
            // The shader works in canvas coordinates, so this shift moves the image with the
            // rectangle; drawing width-4 by height-4 leaves a 2-pixel margin on every side.
            canvas.translate(2.0f, 2.0f);
            canvas.drawRect(0.0f, 0.0f, canvas.getWidth() - 4, canvas.getHeight() - 4, paint);
        }
    }
}
