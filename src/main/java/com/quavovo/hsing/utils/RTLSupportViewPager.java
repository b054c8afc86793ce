/*
 * ViewPager that mirrors page indices when Constants reports a right-to-left language, so callers
 * keep left-to-right positions while pages appear in reverse. It registers a single internal
 * listener with the base class. That listener forwards each event to the listener given to
 * setOnPageChangeListener and to those added through addOnPageChangeListener, translating
 * positions on the way. Index reads and writes go through the same mirror, and swiping can be
 * switched off with setScroll.
 */
package com.quavovo.hsing.utils;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class RTLSupportViewPager extends ViewPager {
    private boolean scrollEnabled = true;
    private OnPageChangeListener userListener;
    private ViewPager.OnPageChangeListener internalListener;
    /**
     * Kept here instead of in the base class, so these listeners hear events only through
     * internalListener.
     */
    private List<OnPageChangeListener> listeners;

    public RTLSupportViewPager(@NonNull Context context) {
        super(context);
        initListeners();
    }

    public RTLSupportViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }

    private void initListeners() {
        internalListener = new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                int realPosition = position;
                if (userListener != null) {
                    if (Constants.isRtlLanguage()) {
                        // Mirrors the index: with 5 pages, pager position 0 is reported as 4 and
                        // position 4 as 0. This needs an adapter to be set.
                        realPosition = getAdapter().getCount() - 1 - position;
                    }
                    userListener.onPageScrolled(realPosition, positionOffset, positionOffsetPixels);
                }
                if (listeners != null) {
                    for (OnPageChangeListener listener : listeners) {
                        listener.onPageScrolled(realPosition, positionOffset, positionOffsetPixels);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                int realPosition = position;
                if (userListener != null) {
                    if (Constants.isRtlLanguage()) {
                        realPosition = getAdapter().getCount() - 1 - position;
                    }
                    userListener.onPageSelected(realPosition);
                }
                if (listeners != null) {
                    for (OnPageChangeListener listener : listeners) {
                        listener.onPageSelected(realPosition);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Scroll states carry no index, so they pass through unchanged.
                if (userListener != null) {
                    userListener.onPageScrollStateChanged(state);
                }
                if (listeners != null) {
                    for (OnPageChangeListener listener : listeners) {
                        listener.onPageScrollStateChanged(state);
                    }
                }
            }
        };
        super.addOnPageChangeListener(internalListener);
    }

    @Override
    public void setCurrentItem(int item) {
        int realItem = item;
        if (Constants.isRtlLanguage()) {
            // The caller's index is mirrored before it reaches the base pager, the inverse of
            // getCurrentItem.
            realItem = getAdapter().getCount() - 1 - item;
        }
        super.setCurrentItem(realItem);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        int realItem = item;
        if (Constants.isRtlLanguage()) {
            realItem = getAdapter().getCount() - 1 - item;
        }
        super.setCurrentItem(realItem, smoothScroll);
    }

    @Override
    public int getCurrentItem() {
        int currentItem = super.getCurrentItem();
        if (Constants.isRtlLanguage()) {
            currentItem = getAdapter().getCount() - 1 - currentItem;

        }
        return currentItem;
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // Replaces any earlier single listener, and null clears it.
        userListener = listener;
    }

    @Override
    public void addOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        // Null is ignored; a listener added twice is called twice.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scrollEnabled) {
            return super.onTouchEvent(event);
        }
        // When scrolling is off, touches are consumed here so the pager does not move.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (scrollEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        // Not intercepting lets child views still receive touches while swiping is off.
        return false;
    }

    public void setScroll(boolean scroll) {
        scrollEnabled = scroll;
    }
}
