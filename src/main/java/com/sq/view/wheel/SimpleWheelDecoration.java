/*
 * Paints each wheel row's label and the two indicator lines for the WheelDecoration base class.
 * The base class works out each row's alpha, selection and 3D transform, then calls drawItem.
 * Labels come from the adapter's wheelAdapter by data index. Color switches on the selected flag,
 * and so does text size, but only on flat wheels.
 */
package com.sq.view.wheel;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class SimpleWheelDecoration extends WheelDecoration {

    public final Paint textPaint;
    public final Paint dividerPaint;

    public final int normalColor;
    public final int selectedColor;
    public final int indicatorSize;
    public final float textSize;
    public final float selectedTextSize;
    /**
     * Holds the constructor's curved value as a final field; the base class's curved field can be
     * reassigned.
     */
    public final boolean curved2;
    public final WheelViewAdapter adapter;

    public SimpleWheelDecoration(
            final WheelViewAdapter adapter,
            int mode,
            int normalColor,
            int selectedColor,
            float textSize,
            float selectedTextSize,
            int dividerColor,
            int indicatorSize,
            boolean curved) {
        // The adapter's visibleCount becomes the base class's per-end padding, matching the
        // visibleCount blank rows the adapter adds before and after the data.
        super(adapter.visibleCount, adapter.itemSize, mode, curved);
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        this.indicatorSize = indicatorSize;
        this.adapter = adapter;
        this.curved2 = curved;
        // Init paint.
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        this.textSize = textSize;
        this.selectedTextSize = selectedTextSize;
        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setColor(dividerColor);
    }

    @Override
    public void drawDividers(Canvas canvas, Rect viewport, boolean vertical) {
        if (vertical) { // vertical list (items are piled up vertically)
            // Centres two lines indicatorSize apart; e.g. height 630 and indicatorSize 90 give
            // offsetY 270, so the lines sit at top+270 and bottom-270.
            float offsetY = (viewport.height() - indicatorSize) / 2f;
            float topLineY = viewport.top + offsetY;
            canvas.drawLine(viewport.left, topLineY, viewport.right, topLineY, dividerPaint);
            float bottomLineY = viewport.bottom - offsetY;
            canvas.drawLine(viewport.left, bottomLineY, viewport.right, bottomLineY, dividerPaint);
        } else { // horizontal list (items are side by side)
            float offsetX = (viewport.width() - indicatorSize) / 2f;
            float startLineX = viewport.left + offsetX;
            canvas.drawLine(startLineX, viewport.top, startLineX, viewport.bottom, dividerPaint);
            float endLineX = viewport.right - offsetX;
            canvas.drawLine(endLineX, viewport.top, endLineX, viewport.bottom, dividerPaint);
        }
    }

    @Override
    public void drawItem(Canvas canvas, Rect itemRect, int position, int alpha, boolean selected, boolean vertical) {
        // With no data source attached, an empty label is drawn.
        String text = adapter.wheelAdapter == null ? "" : adapter.wheelAdapter.getText(position);
        textPaint.setColor(selected ? selectedColor : normalColor);
        // Alpha is applied after setColor because setColor also replaces the paint's alpha with
        // the color's own.
        textPaint.setAlpha(alpha);

        // Curved wheels keep the constructor's textSize, since only this branch changes the size.
        if (!curved2) {
            textPaint.setTextSize(selected ? selectedTextSize : textSize);
        }
        //使用Paint的Align.CENTER水平居中，再按字体度量（top+bottom）/2做垂直居中
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // The baseline is the centre minus (bottom+top)/2; e.g. top -40 and bottom 10 put it 15 px
        // below the row centre.
        canvas.drawText(text, itemRect.exactCenterX(), itemRect.exactCenterY() - (fm.bottom + fm.top) / 2, textPaint);
    }
}
