/*
 * Reports taps on a RecyclerView that hit no content. On finger up, onEmptyClick is called if no
 * item lies under the point, or if the item is a ViewGroup and none of its direct children
 * contains the point. Events are only observed and never consumed, so normal item handling goes
 * on.
 */
package com.sq.base.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyEmptyClickListener implements RecyclerView.OnItemTouchListener {

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // findChildViewUnder takes coordinates relative to the RecyclerView, while the inner
            // test below compares raw screen coordinates with on-screen locations.
            View child = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
            //if the touched point is at background view, report an empty click
            if (child == null) {
                onEmptyClick();
            } else if (child instanceof ViewGroup) {
                ViewGroup mChild = (ViewGroup) child;
                int childCount = mChild.getChildCount();
                float x = motionEvent.getRawX();
                float y = motionEvent.getRawY();
                View view = null;
                // find the topmost child of the item under the touch point
                for (int i = childCount - 1; i >= 0; i--) {
                    View child1 = mChild.getChildAt(i);
                    int[] location = new int[2];
                    child1.getLocationOnScreen(location);
                    // Bounds come from the measured size and include every edge, so a point on a
                    // child's border counts as a hit.
                    if (x >= location[0] && x <= location[0] + child1.getMeasuredWidth()
                            && y >= location[1] && y <= location[1] + child1.getMeasuredHeight()) {
                        view = child1;
                        break;
                    }
                }
                if (view == null) {
                    onEmptyClick();
                }
            }
        }
        return false;
    }

    public abstract void onEmptyClick();

    @Override
    public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }
}
