/*
 * Calls performClick on the NumberPicker every time its scroll state changes.
 */
package com.quavovo.hsing.views;

import android.widget.NumberPicker;

public class ClickOnScrollListener implements NumberPicker.OnScrollListener {
    @Override
    public void onScrollStateChange(NumberPicker numberPicker, int i) {
        numberPicker.performClick();
    }
}
