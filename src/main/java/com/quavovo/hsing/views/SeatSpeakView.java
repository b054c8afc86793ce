/*
 * Draws an expanding, fading double ring while a seat is speaking. The same bitmap is drawn into
 * two rectangles. A background thread started by start grows each rectangle and lowers its alpha
 * every 40 ms, restarts it when it touches the view edge, and requests a redraw through
 * postInvalidate. Geometry is computed lazily in onDraw from the measured width, and the run loop
 * does nothing until that has happened. stop sets the flag and interrupts the thread, whose loop
 * then resets both rings.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ViewUtil;

public class SeatSpeakView extends View implements Runnable {
    private Bitmap bitmap;
    private Paint paint;
    private RectF[] rects;
    private int imageWidth;
    private int imageHeight;
    private int ringWidth;
    private int ringHeight;
    private float startX;
    private float endX;
    private float startY;
    private float endY;
    private float stepSize;
    private int gap;
    private int[] alphas;
    private float alphaStep;
    private Thread animThread;
    private final int ringCount = 2;
    private int viewWidth = 0;
    private int viewHeight = 0;
    private boolean stopped = true;

    public SeatSpeakView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        rects = new RectF[ringCount];
        alphas = new int[ringCount];
    }

    /**
     * Does nothing while already running; if stop was called but the old thread has not exited
     * yet, that thread is reused instead of starting a second one.
     */
    public void start() {
        if (stopped) {
            stopped = false;
            if (animThread == null || !animThread.isAlive()) {
                animThread = new Thread(this);
                animThread.start();
            }
        }
    }

    /**
     * The interrupt wakes the thread from its sleep, so it sees the flag without waiting out the
     * full 40 ms.
     */
    public void stop() {
        stopped = true;
        if (animThread != null) {
            animThread.interrupt();
        }
    }

    public boolean isRunning() {
        return !stopped;
    }

    private int drawableId;

    private int loadedId = 0;

    public void setImage(int resId, int width, int height) {
        imageWidth = width;
        imageHeight = height;
        drawableId = resId;
    }

    /**
     * Resetting viewWidth makes the next onDraw recompute the geometry for the new ring size.
     */
    public void setInfo(float dimen) {
        ringHeight = ringWidth = ViewUtil.dp2px(dimen);
        viewWidth = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawableId <= 0) {
            return;
        }
        // The measured width is used for both axes, treating the view as square. Example: width
        // 200 px and ring 100 px give startX 50, stepSize 1.25 px per tick and gap 25, so ring 0
        // starts at 50..150 and ring 1 at 75..125.
        if (viewWidth == 0 || viewHeight == 0) {
            viewWidth = getMeasuredWidth();
            stepSize = (viewWidth - ringWidth) / 2f / 40;
            alphaStep = 255f / 40;
            startX = (viewWidth - ringWidth) / 2f;
            endX = startX + ringWidth;
            startY = (viewWidth - ringHeight) / 2f;
            endY = startY + ringHeight;
            gap = (int) startX / 2;
            for (int i = 0; i < ringCount; ++i) {
                rects[i] = new RectF(startX + gap * i, startY + gap * i, endX - gap * i, endY - gap * i);
                alphas[i] = 255 + 127 * i;
            }
            viewWidth = viewHeight = getMeasuredWidth();
        }

        // Loads the image synchronously through Universal Image Loader's drawable scheme at the
        // requested size, and reloads only when the resource id changed or the bitmap is gone.
        if (bitmap == null || bitmap.isRecycled() || drawableId != loadedId) {
            bitmap = ImageLoader.getInstance().loadImageSync("drawable://" + drawableId,
                    new ImageSize(imageWidth, imageHeight),
                    HSingApplication.stretchedDisplayOptions);
            loadedId = drawableId;
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
        }

        for (int i = 0; i < ringCount; ++i) {
            // Alpha goes negative as a ring fades, so it is clamped to 0 here.
            paint.setAlpha(alphas[i] > 0 ? alphas[i] : 0);
            canvas.drawBitmap(bitmap, null, rects[i], paint);
        }
    }

    @Override
    public void run() {
        while (!stopped) {
            // grow each ring and fade it out; restart it once it reaches the view bounds
            if (viewWidth != 0 && viewHeight != 0) {
                for (int i = 0; i < ringCount; ++i) {
                    rects[i].left -= stepSize;
                    rects[i].top -= stepSize;
                    rects[i].right += stepSize;
                    rects[i].bottom += stepSize;

                    // The compound assignment truncates back to int, so with alphaStep 6.375 the
                    // alpha drops by 7 per tick while it stays above 6.
                    alphas[i] -= alphaStep;

                    // A ring restarts at ring 0's starting rectangle with full alpha, whichever
                    // ring it is; ring 1 begins smaller, so it trails ring 0.
                    if (rects[i].left <= 0 || rects[i].top <= 0 || rects[i].right >= viewWidth || rects[i].bottom >= viewHeight) {
                        rects[i].set(startX, startY, endX, endY);
                        alphas[i] = 255;
                    }
                }
                postInvalidate();
            }

            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt status; the loop then ends because stop has already set
                // the flag.
                Thread.currentThread().interrupt();
            }
        }

        // Once stopped, the rings return to their initial layout and one last redraw is requested.
        resetRings();
        postInvalidate();
    }

    private void resetRings() {
        for (int i = 0; i < ringCount; ++i) {
            if (rects[i] != null) {
                rects[i].set(startX + gap * i, startY + gap * i, endX - gap * i, endY - gap * i);
            }
            alphas[i] = alphas[i] = 255 + 127 * i;
        }
    }
}
