/*
 * ViewPager that animates setCurrentItem only when moving to an adjacent page, and jumps directly
 * otherwise.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;

public class NoSmoothViewPager extends ViewPagerFixed {

    public NoSmoothViewPager(Context context) {
        super(context);
    }

    public NoSmoothViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * For example, from page 2 item 3 scrolls smoothly, while item 5 jumps.
     */
    @Override
    public void setCurrentItem(int item){
        // smooth scrolling only between neighbouring pages
        super.setCurrentItem(item, Math.abs(getCurrentItem() - item) <= 1);
    }

}
