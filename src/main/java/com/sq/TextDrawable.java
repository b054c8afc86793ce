/*
 * Renders a short text label once, in its constructor, into a bitmap with a pill-shaped
 * background. The drawable is sized to the text bounds plus fixed padding. draw then only copies
 * that bitmap at the origin through paint, which carries any color filter that has been set.
 */
package com.sq;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.annotation.ColorInt;

import com.quavovo.hsing.utils.ViewUtil;

public class TextDrawable extends Drawable {
    public Paint paint;
    public Bitmap bitmap;
    public int width, height;
    public static final int horizontalPadding = ViewUtil.dp2px(7.0F);
    public static final int verticalPadding = ViewUtil.dp2px(4.0F);

    public TextDrawable(String text, @ColorInt int textColor, @ColorInt int bgColor) {
        if (TextUtils.isEmpty(text)) {
            text = "";
        }

        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        textPaint.setTextSize(ViewUtil.dp2px(9.0F));
        textPaint.setColor(textColor);

        Rect textBounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textBounds);

        // The size comes from the measured text bounds plus padding on both sides. For example,
        // text bounds 30 wide with a 14 px horizontal padding give a width of 30 + 28 = 58. Empty
        // or null text still yields a bitmap of just the padding.
        width = textBounds.width() + 2 * horizontalPadding;
        height = textBounds.height() + 2 * verticalPadding;

        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);

        Canvas canvas = new Canvas(bitmap);

        Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        bgPaint.setColor(bgColor);

        RectF bounds = new RectF(0, 0, width, height);
        // A corner radius of half the height (integer division) makes the ends fully rounded.
        canvas.drawRoundRect(bounds, height / 2, height / 2, bgPaint);

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float halfTextHeight = (fontMetrics.bottom - fontMetrics.top) / 2;
        // The expression simplifies to -fontMetrics.top, so the top of the font box sits at y = 0.
        // For example, top -10 and bottom 3 give halfTextHeight 6.5 and a baseline of 6.5 - 3 +
        // 6.5 = 10. Half of verticalPadding, by integer division, is then added as the downward
        // offset.
        float baseline = halfTextHeight - fontMetrics.bottom + halfTextHeight;
        canvas.drawText(text, horizontalPadding, baseline + verticalPadding / 2, textPaint);

        // Setting the bounds here lets the drawable be used in text or views without anyone else
        // having to set them.
        setBounds(0, 0, width, height);
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0f, 0f, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Nothing.
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }
}
