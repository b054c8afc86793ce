/*
 * A vertical, non-reversed LinearLayoutManager whose layout pass swallows
 * IndexOutOfBoundsException and logs it under the tag bug.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class XLinearLayoutManager extends LinearLayoutManager {
    public XLinearLayoutManager(Context context) {
        // Orientation is always vertical and not reversed.
        super(context, VERTICAL, false);
    }

    public XLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only IndexOutOfBoundsException is caught, so other exceptions still propagate, and a
        // caught one ends the pass wherever it was thrown.
        try {
            super.onLayoutChildren(recycler, state);
        } catch(IndexOutOfBoundsException e) {
            Log.e("bug", "crash in RecyclerView");
        }

    }
}
