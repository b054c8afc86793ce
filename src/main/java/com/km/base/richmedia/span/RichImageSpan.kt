/*
 * An image span that scales its drawable to a stored height, reserves line space for it and draws
 * it with a chosen vertical alignment and an optional ring. During layout getSize records the
 * drawable's height in the height field and rewrites the font metrics. draw then rescales through
 * getScaledDrawable, lets an InvalidateDrawable refresh its frame and paints at an aligned offset.
 */
package com.km.base.richmedia.span

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan

import com.km.base.richmedia.drawable.InvalidateDrawable

open class RichImageSpan : ImageSpan, InvalidateSpan {
    companion object {}

    constructor(drawable: Drawable) : super(drawable)

    constructor(context: Context, resourceId: Int, verticalAlignment: Int) : super(
        context,
        resourceId,
        verticalAlignment
    )

    constructor(drawable: Drawable, verticalAlignment: Int) : super(
        drawable,
        verticalAlignment
    )

    /**
     * Rescales as a side effect; RichSpanWatcher uses the result to attach or clear the view
     * callback.
     */
    override fun getInvalidateDrawable(): InvalidateDrawable? {
        var drawable = getScaledDrawable()
        if (drawable is InvalidateDrawable) {
            return (drawable as InvalidateDrawable?)
        }
        return null
    }

    /**
     * With height 40 and an intrinsic size of 100 by 50, bounds become 0,0,80,40; a height of 0
     * leaves the bounds untouched.
     */
    open fun getScaledDrawable(): Drawable {
        var drawable = drawable
        if (height == 0) {
            return drawable
        }
        val oldBounds: Rect = drawable.getBounds()
        if (oldBounds.height() != height) {
            //force setBounds
            drawable.setBounds(0, 0, (height * 1.0f * drawable.intrinsicWidth / drawable.intrinsicHeight).toInt(), height)
        }
        return drawable
    }

    /**
     * Zero until getSize copies the drawable's bounds height here; later getScaledDrawable calls
     * keep the drawable at that height.
     */
    @JvmField var height = 0
    @JvmField var strokeWidth = 0f
    @JvmField var color = Color.TRANSPARENT

    /***
     * 这里应该是影响了每次刷新
     * @see ImageSpan getDrawable method
     */

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        var drawable = getScaledDrawable()

        // refresh frame 调用 InvalidateDrawable 的刷新
        (drawable as? InvalidateDrawable)?.let {
            // Runs on every draw, so an InvalidateDrawable can move to its next frame before
            // painting.
            it.refreshFrame()
        }

        val bounds = drawable.bounds
        val transY: Int
        if (mVerticalAlignment == ALIGN_BOTTOM) {
            transY = bottom - bounds.height()
        } else if (mVerticalAlignment == ALIGN_BASELINE) {
            //y 基线开始，-bounds.height 由于canvas坐标是向下增长
            transY = y - bounds.height()
        } else if (mVerticalAlignment != 3) {
            // 3 为顶部对齐，其余按居中处理
            val fm = paint.fontMetricsInt
            // With y 100, ascent -30, descent 10 and an image 40 high, the text center is 90 and
            // transY is 70.
            transY = (y + fm.descent + y + fm.ascent) / 2 - bounds.height() / 2
        } else {
            transY = top
        }
        canvas.save()
        canvas.translate(x, transY.toFloat())

        if (color != Color.TRANSPARENT) {
            //只改变drawable的alpha 来进行混色
            this.drawable.alpha = Color.alpha(color)
        }
        //image painted with its own paint, which is not the paint passed in from onDraw.
        drawable.draw(canvas)
        if (strokeWidth > 0) {
            paint.strokeWidth = strokeWidth
            paint.color = color
            paint.style = Paint.Style.STROKE

            // Center at half the width on both axes fits the square bounds getSize sets: width 40
            // and stroke 2 give center 20,20 and radius 18.
            canvas.drawCircle(
                this.drawable.bounds.width() / 2.0f,
                this.drawable.bounds.width() / 2.0f,
                this.drawable.bounds.width() / 2 - strokeWidth,
                paint
            )
        }
        canvas.restore()
    }

    /**
     * Returns the drawable's right edge as the span width and, when fm is given, rewrites it so
     * the line fits the image.
     */
    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        var drawable = getScaledDrawable()
        var rect = drawable.getBounds();
        height = rect.height()

        paint.fontMetricsInt?.let {
            val lineHeight = it.descent - it.ascent
            // With ascent -30 and descent 10, lineHeight is 40 and centerY is -10, the middle of
            // the text box relative to the baseline.
            val centerY = it.descent - lineHeight / 2
            var top = centerY - height / 2
            var bottom = centerY + height / 2

            //this code can be unreadable,but it's run well
            //contain of the whole span(image and text) ,not only image.
            val topOffset = it.top - it.ascent
            // Both offsets are kept so top and bottom shift along with the new ascent and descent.
            val bottomOffset = it.bottom - it.descent
            // Empty bounds take the line height, and the next getScaledDrawable call scales the
            // image to it.
            if (rect.right <= 0) {
                this.height = lineHeight
            }
            if (strokeWidth > 0) {
                //reset to fit the radius.
                drawable.setBounds(0, 0, this.height, this.height)
            }
            rect = drawable.getBounds()
            //断言
            val fontMetricsInt = fm ?: return rect.right
            //set ascent and descent
            when (mVerticalAlignment) {
                // With centerY -10 and an image 40 high, ascent becomes -30 and descent 10.
                ALIGN_CENTER -> {
                    top = centerY - this.height / 2
                    bottom = centerY + this.height / 2
                    fontMetricsInt.ascent = top
                    fontMetricsInt.top = top + topOffset
                    fontMetricsInt.descent = bottom
                    fontMetricsInt.bottom = bottom + bottomOffset
                }
                // Value 3 is top alignment: ascent stays the text's and only descent grows to fit
                // the image.
                3 -> {
                    // 顶部对齐
                    top = it.ascent
                    bottom = top + this.height
                    fontMetricsInt.descent = bottom
                    fontMetricsInt.bottom = bottom + bottomOffset
                }
                // The image sits on the baseline, so only the ascent grows to the image height.
                DynamicDrawableSpan.ALIGN_BASELINE -> {
                    top = -this.height
                    fontMetricsInt.ascent = top
                    fontMetricsInt.top = top + topOffset
                }
                DynamicDrawableSpan.ALIGN_BOTTOM -> {
                    top = it.descent - this.height
                    fontMetricsInt.ascent = top
                    fontMetricsInt.top = top + topOffset
                }
                else -> {
                    top = centerY - this.height / 2
                    bottom = centerY + this.height / 2
                    fontMetricsInt.ascent = top
                    fontMetricsInt.top = top + topOffset
                    fontMetricsInt.descent = bottom
                    fontMetricsInt.bottom = bottom + bottomOffset
                }
            }
        }

        // Right edge equals the width only for bounds starting at 0, as every setBounds call in
        // this class makes them.
        return rect.right
    }

}
