/*
 * Draws a white, round-capped ring arc showing progress as a share of maxProgress. The arc starts
 * at the top and runs clockwise, inside the view's shorter side. The radius and centre are
 * recomputed on every draw from the current size, so the arc follows resizes. setProgress stores
 * the value and posts a redraw.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.quavovo.hsing.utils.ViewUtil;

public class SongProgressView extends View {
    public float radius;
    public float maxProgress = 100.0F;
    public Paint paint;
    public int centerX, centerY;
    public float progress;
    /**
     * Default stroke width of 3dp. The constructor copies it into the paint, and setProgressWidth
     * keeps the two in sync.
     */
    public float progressWidth = ViewUtil.dp2px(3.0F);
    public float drawRadius;

    public SongProgressView(Context context) {
        this(context, null);
    }

    public SongProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SongProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(progressWidth);
    }

    public float getProgress() {
        return progress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        // Uses the shorter side so the arc fits. Subtracting the stroke width keeps its edge
        // inside the view. Example: a 200x100 view with a 6px stroke gives centerY 50 and radius
        // 44.
        if (getWidth() > getHeight()) {
            radius = centerY - progressWidth;
        } else {
            radius = centerX - progressWidth;
        }
        drawRadius = radius;

        // Zero or negative progress draws nothing.
        if (progress > 0) {
            RectF rectF = new RectF();
            rectF.left = centerX - drawRadius;
            rectF.top = centerY - drawRadius;
            rectF.right = centerX - drawRadius + 2 * drawRadius;
            rectF.bottom = centerY - drawRadius + 2 * drawRadius;
            // Angle -90 is the top of the circle. Example: progress 25 of 100 sweeps 90 degrees
            // clockwise, to the right side.
            canvas.drawArc(rectF, -90, progress / maxProgress * 360, false, paint);
        }

    }

    public void setProgress(float progress) {
        this.progress = progress;
        postInvalidate();
    }

    /**
     * Only the paint changes here. Nothing is invalidated, so the new width shows on the next
     * draw.
     */
    public void setProgressWidth(float width) {
        this.progressWidth = width;
        paint.setStrokeWidth(width);
    }
}
