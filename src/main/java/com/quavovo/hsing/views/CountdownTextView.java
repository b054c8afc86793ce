/*
 * Draws a rounded label that either counts down a time or shows a pending or received state.
 * startCountdown stores the total and remaining milliseconds, sets status to 2 and, when asked,
 * posts tick. tick subtracts 1000 ms per run and reposts itself until remaining drops below zero.
 * It then switches to the pending look through setStatu(0) and tells the listener. onDraw picks
 * the background from status and countingDown before TextView draws the text on top. Detaching
 * from the window removes any pending tick so it stops being posted.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.ViewUtil;

public class CountdownTextView extends TextView {

    /**
     * True when startCountdown asked for ticking; it chooses between the progress fill and a plain
     * white background in onDraw.
     */
    private boolean countingDown;
    /**
     * Milliseconds left. tick lowers it by 1000 and setProgress overwrites it, so it can end below
     * zero, for example -1000 after a 3000 ms countdown.
     */
    private long remaining;
    private long totalTime;

    private String timeText = "";

    /**
     * Only startCountdown changes this, setting it to 2; any other value makes onDraw paint the
     * bgPaint background instead.
     */
    private int status = 0;

    private Paint bgPaint;
    private Paint progressPaint;

    public CountdownTextView(Context context) {
        this(context, null);
    }

    public CountdownTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountdownTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints() {
        setClickable(false);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(getContext().getResources().getColor(R.color.orange));

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.FILL);
        // This mode applies to the first fill onDraw draws with this paint; onDraw later swaps it
        // to SRC_IN and then to null.
        progressPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        if (status == 2) {
            int x = canvas.getWidth();
            int y = canvas.getHeight();
            if (countingDown) {
                // Draws into an offscreen layer so the SRC_IN fill below blends only with the
                // white rounded rect, not with whatever lies under the view.
                int c = canvas.saveLayer(0, 0, x, y, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
                progressPaint.setColor(getContext().getResources().getColor(R.color.pure_white));
                canvas.drawRoundRect(new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight()), ViewUtil.dp2px(7), ViewUtil.dp2px(7), progressPaint);
                progressPaint.setColor(getContext().getResources().getColor(R.color.orange));
                progressPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                // Fills the elapsed share of the width. With totalTime 60000 and remaining 15000,
                // the width is 1 - 0.25 = 0.75 of the view.
                canvas.drawRoundRect(new RectF(0, 0, getMeasuredWidth() * (1 - (float) remaining / (float) totalTime), getMeasuredHeight()), ViewUtil.dp2px(7), ViewUtil.dp2px(7), progressPaint);
                progressPaint.setXfermode(null);
                // Composites the layer back onto the canvas; the xfermode was cleared first so
                // later draws with this paint are not affected.
                canvas.restoreToCount(c);
            } else {
                progressPaint.setColor(getContext().getResources().getColor(R.color.pure_white));
                canvas.drawRoundRect(new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight()), ViewUtil.dp2px(7), ViewUtil.dp2px(7), progressPaint);
            }
        } else {
            canvas.drawRoundRect(new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight()), ViewUtil.dp2px(7), ViewUtil.dp2px(7), bgPaint);
        }
        // Runs after the background so the time or state text is painted over it.
        super.onDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(tick);
    }

    CountdownListener listener;

    /**
     * When countingdown is false, no tick is posted and the time text sits on a plain white pill.
     * countingDown is assigned after postInvalidate, but the redraw happens later, so it still
     * sees the new value.
     */
    public void startCountdown(long millis, boolean countingdown) {
        setTextColor(getContext().getResources().getColor(R.color.black));
        this.totalTime = millis;
        this.remaining = millis;
        status = 2;
        setClickable(false);
        this.timeText = DateUtil.formatMinuteSeconds(millis);

        setText(timeText);
        postInvalidate();
        this.countingDown = countingdown;
        if (countingDown) {
            post(tick);
        }
    }

    /**
     * Lets the caller drive the fill directly instead of relying on tick; invalidate must run on
     * the UI thread.
     */
    public void setProgress(long millis) {
        this.remaining = millis;
        invalidate();
    }

    /**
     * Value 0 gives a clickable orange pending label, and any other value gives a non-clickable
     * blue received label with 60% white text. It changes bgPaint and the text but not status.
     */
    public void setStatu(int statu) {
        if (statu == 0) { // pending
            setClickable(true);
            bgPaint.setColor(getContext().getResources().getColor(R.color.orange));
            timeText = HSingApplication.getStringRes(R.string.pending);
            setTextColor(getContext().getResources().getColor(R.color.pure_white));
        } else { // received
            setClickable(false);
            bgPaint.setColor(Color.parseColor("#66ADFF"));
            timeText = HSingApplication.getStringRes(R.string.received);
            setTextColor(getContext().getResources().getColor(R.color.pure_white_60));
        }
        setText(timeText);
        postInvalidate();
    }

    /**
     * Each run uses up one second, e.g. 3000 → 2000 → 1000 → 0 are reposted, and the run that
     * reaches -1000 finishes.
     */
    Runnable tick = new Runnable() {

        @Override
        public void run() {
            remaining -= 1000;
            timeText = DateUtil.formatMinuteSeconds(remaining);
            setText(timeText);
            if (remaining >= 0) {
                postDelayed(this, 1000);
            } else {
                // The pending text replaces the negative time that was just formatted.
                setStatu(0);
                if (listener != null) {
                    listener.onCountdownFinished(getId(), CountdownTextView.this);
                }
            }
        }
    };

    public void setonCountdownListener(CountdownListener listener) {
        this.listener = listener;
    }

    /**
     * Can be negative after the countdown has finished.
     */
    public long getCountdown() {
        return remaining;
    }

    public interface CountdownListener {
        void onCountdownFinished(int viewId, View countDownView);
    }

}
