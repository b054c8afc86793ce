/*
 * Draws a circular progress ring with an optional icon centred inside it. setProgress clamps the
 * value and setDrawable loads a resource, and both redraw. onDraw fits the ring into the largest
 * centred square, draws the full track, then the progress arc, then the icon on top.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * Round play button: an icon in the middle and a ring around it that fills clockwise from the top
 * with the progress (0 to 100).
 */
public class CircleProgressView extends View {
    public int progress;
    public Drawable drawable;
    public int trackColor = 0x33FFFFFF;
    public int progressColor = 0xFF7A68F8;
    public final float ringWidth;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF ringRect = new RectF();

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringWidth = 2.5f * context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setProgress(int progress) {
        // Clamped so the sweep stays between 0 and 360 degrees: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setDrawable(int drawableRes) {
        // Resource id 0 clears the icon instead of loading one.
        drawable = drawableRes == 0 ? null : ContextCompat.getDrawable(getContext(), drawableRes);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // The rectangle is inset by half the stroke width because the stroke is centred on the
        // arc's path; without the inset the outer half of the ring would be cut off at the view
        // edge.
        float left = (getWidth() - size) / 2 + ringWidth / 2;
        float top = (getHeight() - size) / 2 + ringWidth / 2;
        ringRect.set(left, top, left + size - ringWidth, top + size - ringWidth);
        paint.setColor(trackColor);
        canvas.drawArc(ringRect, 0, 360, false, paint);
        if (progress > 0) {
            paint.setColor(progressColor);
            // -90 degrees is twelve o'clock, so progress 25 sweeps 90 degrees, ending at three
            // o'clock.
            canvas.drawArc(ringRect, -90, 360f * progress / 100, false, paint);
        }
        if (drawable != null) {
            // The icon is kept inside the ring. With size 100 px and ringWidth 5, inner is 80, so
            // a 96 px icon is shrunk to 80 while a 48 px one keeps its size. A drawable with no
            // intrinsic size fills inner.
            int inner = (int) (size - ringWidth * 4);
            int iw = Math.min(inner, drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : inner);
            int ih = Math.min(inner, drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : inner);
            int cx = getWidth() / 2;
            int cy = getHeight() / 2;
            drawable.setBounds(cx - iw / 2, cy - ih / 2, cx + iw / 2, cy + ih / 2);
            drawable.draw(canvas);
        }
    }
}
