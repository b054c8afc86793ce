/*
 * Pages forward every three seconds through a Runnable that reposts itself on the view's message
 * queue. startAutoScroll arms it, and it keeps running until stopAutoScroll removes it.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Pager that moves to the next page on its own, wrapping to the first, between startAutoScroll and stopAutoScroll.
 */
public class AutoScrollViewPager extends ViewPager {
    private static final long INTERVAL = 3000;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                // The modulo wraps the last page back to the first: with four pages, item 3 goes
                // to 0.
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            // Reposts even with fewer than two pages, so scrolling starts once the adapter grows.
            postDelayed(this, INTERVAL);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        // Removing first keeps repeated start calls from stacking several timers.
        removeCallbacks(scrollTask);
        postDelayed(scrollTask, INTERVAL);
    }

    public void stopAutoScroll() {
        removeCallbacks(scrollTask);
    }
}
