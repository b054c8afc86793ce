/*
 * A seek bar whose thumb is a white rounded box sized for a percentage label, with the current
 * progress drawn as text centred on the thumb. initThumb builds both the thumb and the text paint
 * that onDraw reuses; the two- and three-argument constructors call it, and the one-argument form
 * goes through the two-argument one.
 */
package com.km.kroom.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

import com.km.live.R;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;

public class PlaySeekBar extends AppCompatSeekBar {
    public Paint textPaint;

    public PlaySeekBar(Context context) {
        this(context, null);
    }

    public PlaySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initThumb();
    }

    public void initThumb() {
        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(getResources().getColor(R.color.black));
        textPaint.setTextSize(ViewUtil.dp2px(10));
        Paint.FontMetricsInt metricsInt = textPaint.getFontMetricsInt();
        int textHeight = metricsInt.bottom - metricsInt.top + ViewUtil.dp2px(2);
        // Sized from the width of "100%" plus 4dp so the widest label fits; the height is the
        // font's line height plus 2dp.
        int thumbWidth = (int) textPaint.measureText("100%") + ViewUtil.dp2px(4);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ContextCompat.getColor(getContext(), R.color.pure_white));
        drawable.setSize(thumbWidth, textHeight);
        drawable.setCornerRadius(ViewUtil.dp2px(5));
        setThumb(drawable);
    }

    public PlaySeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initThumb();
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        Rect thumbRect = getThumb().getBounds();
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Shifts the baseline so the text's vertical middle sits on the thumb centre; with top -10
        // and bottom 3 the offset is 6.5 - 3 = 3.5.
        float offset = (metrics.bottom - metrics.top) / 2 - metrics.bottom;
        float baseLine = thumbRect.centerY() + offset;
        // The label is the raw progress followed by a percent sign, so a progress of 50 is drawn
        // as " 50%" whatever the bar's max is.
        String text = Utils.formatString(" %s%%", String.valueOf(getProgress()));
        canvas.drawText(text, thumbRect.exactCenterX(), baseLine, textPaint);
        canvas.restore();
    }
}
