/*
 * Sums horizontal and vertical travel from each down event; as soon as horizontal travel leads,
 * the list declines to intercept, so a child can keep a sideways drag.
 */
package com.sq.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that leaves mainly horizontal gestures to its children instead of claiming them.
 */
public class VerticalRecyclerView extends RecyclerView {
    public float totalDeltaX, totalDeltaY;
    public float lastX, lastY;

    public VerticalRecyclerView(Context context) {
        super(context);
    }

    public VerticalRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts the totals from zero; the down still reaches RecyclerView
                // below.
                totalDeltaX = totalDeltaY = 0;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                totalDeltaX += Math.abs(event.getX() - lastX);
                totalDeltaY += Math.abs(event.getY() - lastY);
                lastX = event.getX();
                lastY = event.getY();
                // Totals, not the last step, decide: moves of (5,2) then (1,6) give 5 over 2,
                // declined, then 6 over 8, handed to RecyclerView. A declined move is not seen by
                // RecyclerView's own intercept logic.
                if (totalDeltaX > totalDeltaY) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
