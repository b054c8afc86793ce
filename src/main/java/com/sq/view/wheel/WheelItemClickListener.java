/*
 * Turns a single tap over a RecyclerView row into onItemClick with that row's adapter position.
 * Long presses are disabled so they do not take the place of tap detection.
 */
package com.sq.view.wheel;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

public abstract class WheelItemClickListener extends RecyclerView.SimpleOnItemTouchListener {

    public GestureDetectorCompat gestureDetector;

    public WheelItemClickListener(Context context) {
        gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes onTouchEvent report the tap, which is the signal checked in
                // onInterceptTouchEvent.
                return true;
            }
        });
        gestureDetector.setIsLongpressEnabled(false);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View childView = rv.findChildViewUnder(e.getX(), e.getY());
        if (childView != null && gestureDetector.onTouchEvent(e)) {
            // Passes the raw adapter position, padding rows included; RecyclerView may return
            // NO_POSITION for a row that is being removed.
            onItemClick(rv.getChildAdapterPosition(childView));
            // Returning true claims the gesture for this listener.
            return true;
        }
        return false;
    }

    public abstract void onItemClick(int position);
}
