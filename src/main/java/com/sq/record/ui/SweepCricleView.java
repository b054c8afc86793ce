/*
 * Draws a circular progress ring: a faint gradient circle, a brighter gradient arc for progress,
 * and dots at gap times not yet reached. onMeasure makes the view square, and onSizeChanged builds
 * bounds and both shaders, so onDraw depends on a size change having happened first. Progress, max
 * and gap times share one unit, and maxProgress maps to a full turn.
 */
package com.sq.record.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ViewUtil;

public class SweepCricleView extends View {

    public Paint arcPaint;
    public Paint dotPaint;
    public SweepGradient backgroundShader;
    public SweepGradient progressShader;
    public RectF bounds;
    public int maxProgress = 360;
    public int progress;

    /**
     * Marker positions in the same units as progress. Null or empty draws no dots.
     */
    public int[] gapTimes = new int[]{4000};
    public int[] backgroundColors = {0x4DF65CF0, 0x4D7A68F8, 0x4DF65CF0};
    public int[] progressColors = {0xFF7A68F8, 0xFFF65CF0, 0xFF7A68F8};
    public float[] gradientPositions = new float[]{0.33f, 0.66f, 0.95f};

    public SweepCricleView(Context context) {
        this(context, null);
    }

    public SweepCricleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SweepCricleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setWillNotDraw(false);
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(ViewUtil.dp2px(2.5f));

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setDither(true);
        dotPaint.setStrokeWidth(ViewUtil.dp2px(1.0f));
        dotPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        dotPaint.setColor(ContextCompat.getColor(HSingApplication.getInstance(), R.color.pure_white_30));
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int save = canvas.save();

        arcPaint.setShader(backgroundShader);

        float strokeWidth = arcPaint.getStrokeWidth();
        float halfBorderSize = strokeWidth;
        float r = bounds.centerX() - halfBorderSize;
        // Rotating by 270 degrees moves zero from three o'clock to twelve, so progress sweeps
        // clockwise from the top.
        canvas.rotate(270, bounds.centerX(), bounds.centerY());
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), r, arcPaint);

        if (progress > 0 && maxProgress > 0) {
            arcPaint.setShader(progressShader);
            RectF progressRectF = new RectF(bounds.left + halfBorderSize, bounds.top + halfBorderSize,
                    bounds.right - halfBorderSize, bounds.bottom - halfBorderSize);
            // Integer arithmetic cuts the sweep to whole degrees: progress 90 of 360 gives 90,
            // while 1 of 1000 gives 0.
            canvas.drawArc(progressRectF, 0f, progress * 360 / maxProgress, false, arcPaint);
        }

        canvas.restoreToCount(save);
        if (gapTimes == null || gapTimes.length <= 0 || maxProgress <= 0) {
            return;
        }

        for (int i = 0; i < gapTimes.length; i++) {
            float ra = bounds.centerX() - strokeWidth;
            //圆弧点的位置
            float yoffset = bounds.centerX();
            // The canvas is unrotated here, so the dot is placed by sin and cos, clockwise from
            // the top. Max 16000 and gap 4000 give 90 degrees, so sin is 1, cos is 0, x = centerX
            // + ra and y = centerX, which is the right edge. centerX serves as centerY too because
            // the view is square.
            float degree = 360 * gapTimes[i] / maxProgress;
            float offset = (float) Math.abs(degree * Math.PI / 180.0);
            float offsetY;
            float offsetX;
            // A dot stays only until progress passes its gap time, so marks disappear as the arc
            // reaches them.
            if (progress <= gapTimes[i]) {
                offsetX = (float) Math.abs(ra * Math.sin(offset) + yoffset);
                offsetY = (float) Math.abs(yoffset - ra * Math.cos(offset));
                canvas.drawCircle(offsetX, offsetY, ViewUtil.dp2px(1.25f), dotPaint);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        // Only the width is used, with a minimum of 100 pixels, and both sides are forced to it.
        if (size < 100) {
            size = 100;
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds = new RectF(0, 0, w, h);
        // Colour arrays changed later take effect only on the next size change.
        backgroundShader = new SweepGradient(bounds.centerX(), bounds.centerY(), backgroundColors, gradientPositions);
        progressShader = new SweepGradient(bounds.centerX(), bounds.centerY(), progressColors, gradientPositions);
    }

    public void setGapTimes(int[] gapTimes) {
        // Does not redraw by itself. New gap times appear on the next invalidation.
        this.gapTimes = gapTimes;
    }

    public void setMax(int progress) {
        this.maxProgress = progress;
        this.postInvalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        this.postInvalidate();
    }
}
