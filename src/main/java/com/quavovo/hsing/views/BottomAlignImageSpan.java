package com.quavovo.hsing.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

/**
 * ImageSpan whose image sits on the bottom of the text (its descent line). With lift set it is
 * raised by the descent, so it stands on the baseline instead.
 */
public class BottomAlignImageSpan extends ImageSpan {
    public final boolean lift;

    public BottomAlignImageSpan(Drawable drawable, boolean lift) {
        super(drawable, ALIGN_BOTTOM);
        this.lift = lift;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int transY = y + fm.descent - drawable.getBounds().bottom;
        if (lift) {
            transY -= fm.descent;
        }
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
