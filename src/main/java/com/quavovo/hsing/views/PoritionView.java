/*
 * Reveals a bitmap from the left edge in proportion to a progress fraction. setBitmap stores the
 * image and resets progress to 0, setBitmapShow sets the fraction, and onDraw stretches the
 * matching left slice of the bitmap over the same fraction of the view width.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class PoritionView extends View {
    public Bitmap bitmap;
    public float progress;

    public PoritionView(Context context) {
        super(context);
        this.bitmap = null;
        this.progress = 0.0f;
    }

    public PoritionView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        this.bitmap = null;
        this.progress = 0.0f;
    }

    public PoritionView(Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.bitmap = null;
        this.progress = 0.0f;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Starting at 0 means a new bitmap stays invisible until setBitmapShow is called.
        this.progress = 0.0f;
        postInvalidate();
    }

    public void setBitmapShow(float f) {
        this.progress = f;
        // postInvalidate lets this be called from a thread other than the UI thread.
        postInvalidate();
    }

    @Override // android.view.View
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.bitmap != null) {
            // Example: bitmap 200x100, view 400x50, progress 0.25 gives source 0,0,50,100 drawn
            // into 0,0,100,50.
            canvas.drawBitmap(this.bitmap, new Rect(0, 0, (int) (this.bitmap.getWidth() * this.progress), this.bitmap.getHeight()), new Rect(0, 0, (int) (getMeasuredWidth() * this.progress), getMeasuredHeight()), null);
        }
    }
}
