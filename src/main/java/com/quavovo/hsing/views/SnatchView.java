/*
 * Drives a round grab button through two timed phases on the view's own message queue.
 * startCountdown resets the text to "3" and posts countdownRunnable, which steps the number down
 * once a second. After "1" it shows the grab text, turns on taps for a seated user and posts
 * progressRunnable. progressRunnable runs a five-second linear animation whose value feeds
 * setProgress, which onDraw turns into a clockwise arc from the top, and at its end taps turn off.
 * stopCountdown removes both runnables and cancels the animation, so startCountdown begins from a
 * reset state.
 */
package com.quavovo.hsing.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.km.live.R;

/**
 * "Grab the song" button of the sing game. It counts down 3, 2, 1 a second apart, then shows the
 * grab text, can be tapped (when its user holds a seat) and runs a ring round once over the grab
 * time; when the ring is full the chance is over.
 */
public class SnatchView extends View {
    /**
     * Length of the grab phase in milliseconds, used as the ring animation's duration.
     */
    public static final long SNATCH_TIME = 5000;

    /**
     * Read at each countdown tick and at its end, so a seat change shows on the next tick: it
     * decides visibility and whether taps are allowed once the grab phase begins.
     */
    public boolean inSeat;
    /**
     * Both the label drawn in the circle and the countdown's state, since countdownRunnable parses
     * it to find the next number.
     */
    public String circleText = "3";
    public boolean countdownEnded;
    /**
     * Fraction of the ring to draw, 0 to 1; at 0 no arc is drawn.
     */
    public float progress;
    /**
     * Built on the first grab phase and reused by later rounds; stopCountdown cancels it.
     */
    public ValueAnimator progressAnimator;
    public final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF ringRect = new RectF();
    /**
     * Ring stroke width in pixels, 3 dp.
     */
    public final float ringWidth;

    /**
     * One countdown step a second; after "1" the grab time begins.
     */
    public final Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(inSeat ? VISIBLE : INVISIBLE);
            int count = 0;
            try {
                // A non-number, such as the grab text, leaves count at 0 and so falls into the end
                // branch.
                count = Integer.parseInt(circleText);
            } catch (NumberFormatException ignored) {
            }
            // Starting from "3", ticks at 1 s, 2 s and 3 s after startCountdown show "2", "1" and
            // then the grab text.
            if (count > 1) {
                setCircleText(String.valueOf(count - 1));
                // Reposts this same runnable, so the chain keeps going until stopCountdown removes
                // it.
                postDelayed(this, 1000);
            } else {
                countdownEnded = true;
                setCircleText(getResources().getString(R.string.grab_sing));
                // Taps open only now and only for a seated user; until then startCountdown keeps
                // the view unclickable.
                setClickable(inSeat);
                post(progressRunnable);
            }
        }
    };

    /**
     * Runs the ring over the grab time; at its end the view stops taking taps.
     */
    public final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (progressAnimator == null) {
                // Animates 0 to 1 linearly over SNATCH_TIME; each frame sets progress, which
                // redraws.
                progressAnimator = ValueAnimator.ofFloat(0f, 1f);
                progressAnimator.setInterpolator(new LinearInterpolator());
                progressAnimator.setDuration(SNATCH_TIME);
                progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (Float) animation.getAnimatedValue();
                        setProgress(value);
                        // The last frame gives 1, which closes the grab chance by turning taps
                        // off.
                        if (value >= 1f) {
                            setClickable(false);
                        }
                    }
                });
            }
            // Starting the reused animator again runs it from 0.
            progressAnimator.start();
        }
    };

    public SnatchView(Context context) {
        this(context, null);
    }

    public SnatchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SnatchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // For example, density 2 gives a 6 px stroke.
        ringWidth = 3 * density;
        circlePaint.setColor(0xFFFF6091);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringWidth);
        ringPaint.setColor(0xFFFFFFFF);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setInSeat(boolean inSeat) {
        this.inSeat = inSeat;
    }

    public void setCircleText(String text) {
        circleText = text;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * Starts a fresh countdown from 3, with the ring empty and taps off.
     */
    public void startCountdown() {
        // Clears any running round first, so a pending step of an earlier countdown cannot run
        // alongside the new one.
        stopCountdown();
        setVisibility(inSeat ? VISIBLE : INVISIBLE);
        setClickable(false);
        countdownEnded = false;
        setCircleText("3");
        setProgress(0f);
        // The first step comes one second after "3" is shown.
        postDelayed(countdownRunnable, 1000);
    }

    public void stopCountdown() {
        removeCallbacks(countdownRunnable);
        removeCallbacks(progressRunnable);
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        setClickable(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fits the button to the shorter side so a non-square view still draws a round circle.
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The fill radius leaves a ringWidth margin inside the bounds for the ring.
        canvas.drawCircle(cx, cy, size / 2 - ringWidth, circlePaint);
        // The rect is inset by half the stroke so the stroke, centred on its path, fills that
        // margin exactly: a 100 px view with a 6 px stroke puts the path at 3 and 97, the stroke
        // over 0 to 6 and 94 to 100, and the fill inside 6 to 94.
        ringRect.set(cx - size / 2 + ringWidth / 2, cy - size / 2 + ringWidth / 2,
                cx + size / 2 - ringWidth / 2, cy + size / 2 - ringWidth / 2);
        if (progress > 0) {
            // -90 degrees starts the arc at the top; the sweep grows clockwise, half the grab time
            // giving 180 degrees.
            canvas.drawArc(ringRect, -90, 360 * progress, false, ringPaint);
        }
        if (circleText != null) {
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Moving the baseline by half of ascent plus descent centres the text vertically on
            // cy.
            canvas.drawText(circleText, cx, cy - (fm.ascent + fm.descent) / 2, textPaint);
        }
    }
}
