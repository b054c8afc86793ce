/*
 * Draws a filled triangle whose tip is rounded. It points up when direction is 1 and down for any
 * other value. The path is rebuilt on every draw from width, height and an inset of one eighth of
 * the width, so changes to these public fields show on the next draw.
 */
package com.sq;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;

public class TriangleDrawable extends Drawable {
    public Paint paint;
    public Path path = new Path();
    public int width, height;
    public int direction;
    public int color;
    public int inset;

    public TriangleDrawable(int w, int h, @ColorInt int color, int dir) {
        paint = new Paint();
        width = w;
        // Integer division: a width of 16 gives an inset of 2, and widths below 8 give 0, so the
        // tip is sharp.
        inset = w / 8;
        height = h;
        this.color = color;
        direction = dir;

        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(this.color);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void draw(Canvas canvas) {
        path.reset();

        if (direction == 1) {     //向上
            // With width 16 and inset 2, the tip is cut at (6,2) and (14,2). The quadratic curve
            // then joins them with its control point at (8,0), which rounds the apex.
            path.moveTo(width / 2 - inset, inset);
            //向下方
            path.lineTo(0, height);
            //向右方
            path.lineTo(width, height);
            //向上方
            path.lineTo(width / 2 + inset, inset);

            //圆角
            path.quadTo(width / 2, 0, width / 2 - inset, inset);
            //闭合
            path.close();
        } else {
            //向向下
            path.moveTo(width / 2 - inset, height - inset);
            //向上方
            path.lineTo(0, 0);
            //向右方
            path.lineTo(width, 0);
            //向下方
            path.lineTo(width / 2 + inset, height - inset);

            //圆角
            path.quadTo(width / 2, height, width / 2 - inset, height - inset);
            //闭合
            path.close();
        }

        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Nothing.
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Nothing.
    }

    @Override
    public int getOpacity() {
        return -3;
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
