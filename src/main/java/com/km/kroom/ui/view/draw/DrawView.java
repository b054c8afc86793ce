/*
 * Shows a Draw's bitmap and, when selfDraw is on, turns touch events into DrawPointInfo samples
 * for it. Down sends action 1; each move sends its batched history points and then the current
 * point as action 2; up sends action 3. Every call to handlePointInfo holds the Draw's lock and is
 * followed by invalidate(), so onDraw repaints the updated bitmap.
 */
package com.km.kroom.ui.view.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.quavovo.hsing.utils.ViewUtil;

public class DrawView extends View {

    public Draw draw;
    public boolean selfDraw = false;
    public int drawAction = 0;
    public float drawSize = ViewUtil.dp2px(1.0F);
    public int drawColor = ViewUtil.dp2px(10.0F);

    public DrawView(Context context) {
        this(context, null);
    }

    public DrawView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The bitmap is null until Draw sees its first touch-down, and drawing a recycled bitmap
        // would throw, hence both checks. It is drawn at 0,0, unscaled, at Draw's fixed size.
        if(draw!=null && draw.bitmap!=null&&!draw.bitmap.isRecycled()){
            canvas.drawBitmap(draw.bitmap, 0, 0, null);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true, so the view consumes the whole gesture even when it is not drawing.
        if(selfDraw && draw!=null){
            int histSize = 0;
            int action = event.getActionMasked();
            DrawPointInfo pointInfo = new DrawPointInfo(event.getX(), event.getY(), getWidth(), getHeight());
            pointInfo.type = drawAction;
            pointInfo.strokeWidth = drawSize;
            pointInfo.color = drawColor;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    pointInfo.action = 1;
                    // Draw.clear is a synchronized method, so it takes this same lock and cannot
                    // run in the middle of a point.
                    synchronized (draw) {
                        draw.handlePointInfo(pointInfo, false);
                    }
                    invalidate();
                    break;
                // A second finger is ignored, and getX()/getY() with no index read only pointer
                // index 0.
                case MotionEvent.ACTION_POINTER_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Historical samples are replayed oldest first before the current point, so
                    // fast moves keep every intermediate position in the stroke.
                    histSize = event.getHistorySize();
                    for (int i = 0; i < histSize; ++i) {
                        DrawPointInfo pointHistInfo = new DrawPointInfo(event.getHistoricalX(i), event.getHistoricalY(i),
                                getWidth(), getHeight());
                        pointHistInfo.type = drawAction;
                        pointHistInfo.strokeWidth = drawSize;
                        pointHistInfo.color = drawColor;
                        pointHistInfo.action = 2;
                        synchronized (draw) {
                            draw.handlePointInfo(pointHistInfo, false);
                        }
                    }
                    pointInfo.action = 2;
                    synchronized (draw) {
                        draw.handlePointInfo(pointInfo, false);
                    }
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    pointInfo.action = 3;
                    synchronized (draw) {
                        draw.handlePointInfo(pointInfo, false);
                    }
                    invalidate();
                default:
                    break;
            }
        }

        return true;
    }

    public void setDraw(Draw draw) {
        this.draw = draw;
    }

    public void setDrawAction(int drawAction) {
        this.drawAction = drawAction;
    }

    public void setDrawSize(float drawSize) {
        this.drawSize = drawSize;
    }

    public void setDrawColor(int drawColor) {
        this.drawColor = drawColor;
    }

    public void setSelfDraw(boolean selfDraw) {
        this.selfDraw = selfDraw;
    }
}
