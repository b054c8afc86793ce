/*
 * Scroll view that takes over a touch gesture from its children once the finger has moved
 * vertically further than the system touch slop. Horizontal movement alone never triggers this, so
 * child views keep horizontal drags.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class MyScrollview extends ScrollView {

    private int lastRawX;
    private int lastRawY;
    /**
     * Scaled touch slop for this context, read in each constructor.
     */
    private int touchSlop;

    public MyScrollview(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public MyScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public MyScrollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean shouldIntercept = false;
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = (int) ev.getRawX();
                // Only the down position is stored, so each move is measured from where the
                // gesture began.
                lastRawY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int rawY = (int) ev.getRawY();
                // Example: with a slop of 24 px, a finger 30 px above or below the down point
                // makes the view intercept.
                if(Math.abs(rawY - lastRawY) > touchSlop){
                    shouldIntercept = true;
                }
                break;
        }
        // If this check does not claim the event, the normal scroll view interception still
        // applies.
        return shouldIntercept || super.onInterceptTouchEvent(ev);
    }
}
