/*
 * Wraps ViewPager so that user swiping can be turned off. While scanEnabled is false, touch
 * interception and handling return false without reaching ViewPager, so drags never change the
 * page. Calls to scrollTo are passed through unchanged.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {
    /**
     * Defaults to true, so paging works until setScanScroll(false) is called.
     */
    private boolean scanEnabled = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean enable) {
        scanEnabled = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuit evaluation means ViewPager never sees the event while scrolling is
        // disabled.
        return scanEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scanEnabled && super.onTouchEvent(ev);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }
}
