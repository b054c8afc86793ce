/*
 * Circular progress indicator: a grey ring, an orange arc growing clockwise from the top, and the
 * percentage as centred text. The paints are built in onFinishInflate, so the view relies on XML
 * inflation. Geometry waits for the first layout with a non-zero width and is then computed once
 * by a global layout listener that removes itself. setDownloadProgress turns a percentage into the
 * arc's sweep and the text, then requests a redraw that may be posted from any thread.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.km.live.R;
import com.quavovo.hsing.utils.ViewUtil;

/**
 * 自定义进度View<br/>
 */
public class ProgressView extends View {
    private Paint progressPaint;
    private Paint bgPaint;
    private int strokeWidth;
    private int sweepAngle;
    private RectF arcRect;
    private int centerX;
    private int centerY;
    private int radius;
    private int bgColor = 0xff999999;
    private int progressColor;

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private Context context;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initPaints();
    }

    private void initPaints() {
        progressColor=  context.getResources().getColor((R.color.orange));
        bgPaint = new Paint();
        bgPaint.setColor(bgColor);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setAntiAlias(true);

        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);

        textPaint=new Paint();
        textPaint.setColor(progressColor);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(ViewUtil.dp2px(getContext(), 12.68f));
        progressText="0%";

        // Width is 0 before the first layout pass, so the geometry is computed on the first layout
        // that has a width, after which the listener stops running.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (getWidth() != 0) {
                    computeLayout();
                    invalidate();
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

    }

    private void computeLayout() {
        strokeWidth = ViewUtil.dp2px(getContext(), 2f);
        progressPaint.setStrokeWidth(strokeWidth);
        bgPaint.setStrokeWidth(strokeWidth);
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        // The radius leaves one stroke width inside half the view width, and the arc rectangle
        // matches the circle so the arc lies over the ring.
        radius =  getWidth() / 2 - strokeWidth;
        arcRect = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        textX = (int) ((getWidth() - textPaint.measureText(progressText)) / 2);
        // This baseline centres the text's ascent-to-descent box vertically on centerY.
        textY = (int) (centerY + (textPaint.descent() - textPaint.ascent()) / 2 - textPaint.descent());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(centerX, centerY, radius, bgPaint);
        canvas.drawArc(arcRect, -90, sweepAngle, false, progressPaint);
        // Recomputed on every draw because the text width changes with the percentage.
        textX = (int) ((getWidth() -textPaint.measureText(progressText)) / 2);
        canvas.drawText(progressText, textX, textY, textPaint);
    }
    public void setDownloadProgress(int downloadPercent){
        // Maps 0 to 100 onto 0 to 360 degrees using integer math; 45 gives 810 divided by 5, which
        // is 162.
        sweepAngle= downloadPercent*18/5;
        progressText=downloadPercent+"%";
        textX=(int) ((getWidth() - textPaint.measureText(progressText)) / 2 -textOffset);
        postInvalidate();
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is consumed, so none passes through to the views beneath.
        return true;
    }
    private Paint textPaint;
    private String progressText;
    private  int textX,textY;
    public static int textOffset;//文字相对于水平中心的偏移量
}
