/*
 * Extends the app bar's coordinator behavior so that a touch-down stops a fling that is still
 * running. The context constructor creates an OverScroller and uses reflection to store it in the
 * private scroller field three classes above this one. The base behavior then flings with an
 * object that this class can also reach, and the touch hook aborts it.
 */
package com.sq.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.quavovo.hsing.utils.Keep;

import java.lang.reflect.Field;

@Keep
public class CustomAppBarBehavior extends AppBarLayout.Behavior {

    /**
     * Stays null when the no-argument constructor is used, and then touches never abort a fling.
     */
    private OverScroller mScroller;

    public CustomAppBarBehavior() {
        super();
    }

    private void getParentScroller(Context context) {
        if (mScroller != null) return;
        mScroller = new OverScroller(context);
        // Put our own scroller into the base behavior's private "scroller" field so its fling can be stopped
        try {
            Field field = this.getClass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField("scroller");
            field.setAccessible(true);
            field.set(this, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CustomAppBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        getParentScroller(context);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        // A new touch stops a running fling
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // computeScrollOffset returns true only while the animation has not finished, so an
            // idle scroller is left alone.
            if (mScroller != null && mScroller.computeScrollOffset()) {
                mScroller.abortAnimation();
            }
        }
        return super.onInterceptTouchEvent(parent, child, ev);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target,
                                  int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
    }
}
