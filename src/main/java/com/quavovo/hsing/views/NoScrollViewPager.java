/*
 * Pager that can stop reacting to swipes: both touch hooks check the scrollable flag before
 * passing events to the parent pager, so with it false pages change only through code.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pager whose swiping can be switched off with setScroll(false); pages then change only in code.
 */
public class NoScrollViewPager extends ViewPagerFixed {
    public boolean scrollable = true;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScroll(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Declining to intercept leaves touches to the page's child views instead of starting a
        // drag.
        return scrollable && super.onInterceptTouchEvent(ev);
    }
}
