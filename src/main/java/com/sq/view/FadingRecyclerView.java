/*
 * Turns on the vertical fading edge and zeroes its bottom strength, so only the top edge fades.
 */
package com.sq.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView whose rows fade out towards its top edge; the bottom edge stays sharp.
 */
public class FadingRecyclerView extends RecyclerView {

    public FadingRecyclerView(Context context) {
        this(context, null);
    }

    public FadingRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FadingRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setVerticalFadingEdgeEnabled(true);
        // 40dp in pixels: at density 3 the fade is 120px.
        setFadingEdgeLength((int) (40 * context.getResources().getDisplayMetrics().density));
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        // Zero strength leaves the bottom edge undrawn while the top keeps RecyclerView's own
        // strength.
        return 0;
    }
}
