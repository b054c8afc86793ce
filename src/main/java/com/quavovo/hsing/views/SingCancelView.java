/*
 * Circular countdown button: startProgress runs a linear animator from 1 to 0 whose update
 * listener feeds setProgress. onDraw paints a dim disc, then a white arc covering progress of the
 * full circle, then the label text on top. stopProgress freezes the ring where it is, and reset
 * refills it.
 */
package com.quavovo.hsing.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

import com.km.live.R;

/**
 * Round "not sing" button of the sing game; a ring around it runs down over the singer's time.
 * progress is the part of the ring still shown, 1 (full) to 0.
 */
public class SingCancelView extends AppCompatTextView {
    /**
     * Created on the first start and reused; each later start only changes its duration.
     */
    public ValueAnimator progressAnimator;
    public float progress = 1f;
    public final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF ringRect = new RectF();
    /**
     * Ring stroke of 2.5 dp, in pixels.
     */
    public final float ringWidth;

    public SingCancelView(Context context) {
        this(context, null);
    }

    public SingCancelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingCancelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringWidth = 2.5f * context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringWidth);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setColor(0xFFFFFFFF);
        backgroundPaint.setColor(0x66000000);
        setGravity(Gravity.CENTER);
        setTextColor(0xFFFFFFFF);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setText(R.string.not_sing);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * Runs the ring down from full to empty over duration milliseconds.
     */
    public void startProgress(long duration) {
        // Cancelling first lets a new start begin again from full when a run is already going.
        stopProgress();
        if (progressAnimator == null) {
            progressAnimator = ValueAnimator.ofFloat(1.0F, 0.0F);
            progressAnimator.setInterpolator(new LinearInterpolator());
            progressAnimator.addUpdateListener(new SingCancelView$1(this));
        }
        progressAnimator.setDuration(duration);
        progressAnimator.start();
    }

    public void stopProgress() {
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
    }

    /**
     * Stops the ring and fills it again.
     */
    public void reset() {
        stopProgress();
        setProgress(1f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // Insetting by half the stroke keeps the whole ring inside the view; e.g. 100 x 80 with
        // ringWidth 5 gives a square from (12.5, 2.5) to (87.5, 77.5).
        float left = (getWidth() - size) / 2 + ringWidth / 2;
        float top = (getHeight() - size) / 2 + ringWidth / 2;
        ringRect.set(left, top, left + size - ringWidth, top + size - ringWidth);
        canvas.drawOval(ringRect, backgroundPaint);
        // The arc starts at -90 degrees, the top, and sweeps clockwise; progress 0.25 draws a
        // quarter from twelve to three o'clock.
        canvas.drawArc(ringRect, -90, 360f * progress, false, ringPaint);
        // Text is drawn last so it sits on the disc.
        super.onDraw(canvas);
    }
}
