/*
 * A vertical LinearLayoutManager that turns off horizontal scrolling and keeps layout and scroll
 * errors from crashing the RecyclerView. It catches and prints the exceptions instead.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CustomLinearLayoutManager extends LinearLayoutManager {
    public CustomLinearLayoutManager(Context context) {
        super(context, VERTICAL,false);

    }

    public CustomLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr,
                                     int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // Any exception thrown during layout is caught and printed. Children laid out before
            // the failure stay as they are for this pass.
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override //横向滑动屏蔽：结果不返回，始终为 0
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // The result of super is discarded. canScrollHorizontally is false, so RecyclerView
            // normally never routes a horizontal drag here.
            super.scrollHorizontallyBy(dx, recycler, state);
        } catch (IndexOutOfBoundsException e){
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Stays 0 when the orientation is horizontal or when super throws. RecyclerView then
        // treats the dy as not consumed, so nothing moves.
        int scroll = 0;
        try {
            if (getOrientation() != HORIZONTAL) {  //非水平方向，才需要滑动
                scroll = super.scrollVerticallyBy(dy, recycler, state);
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return scroll;
    }
}
