package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * WheelView for the date pickers of the bill and profile screens, where the middle row is shown as
 * a coloured band behind text of the given colour.
 */
public class BillDateWheelView extends WheelView {

    public BillDateWheelView(Context context) {
        super(context);
    }

    public BillDateWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BillDateWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setColors(int selectedTextColor, int bandColor) {
        this.selectedTextColor = selectedTextColor;
        this.bandColor = bandColor;
        refreshItemView(getScrollY());
        invalidate();
    }
}
