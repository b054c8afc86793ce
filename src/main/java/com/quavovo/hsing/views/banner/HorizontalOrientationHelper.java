/*
 * Gives horizontal-axis measurements for the banner's layout code. Along the axis, a view's size
 * is its decorated width plus its start and end margins, and the usable space is the width minus
 * start and end padding, starting after the start padding. Across the axis, it uses decorated
 * height plus top and bottom margins, and height minus top and bottom padding.
 */
package com.quavovo.hsing.views.banner;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class HorizontalOrientationHelper extends OrientationHelper {
    public HorizontalOrientationHelper(RecyclerView.LayoutManager layoutManager) {
        super(layoutManager);
    }

    @Override
    public int getDecoratedMeasurement(View view) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                view.getLayoutParams();
        return this.mLayoutManager.getDecoratedMeasuredWidth(view) + params.getMarginStart() + params.getMarginEnd();
    }

    @Override
    public int getDecoratedMeasurementInOther(View view) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                view.getLayoutParams();
        return this.mLayoutManager.getDecoratedMeasuredHeight(view)
                + params.topMargin + params.bottomMargin;
    }


    @Override
    public int getTotalSpace() {
        return this.mLayoutManager.getWidth()
                - this.mLayoutManager.getPaddingStart()
                - this.mLayoutManager.getPaddingEnd();
    }

    @Override
    public int getTotalSpaceInOther() {
        return this.mLayoutManager.getHeight()
                - this.mLayoutManager.getPaddingTop()
                - this.mLayoutManager.getPaddingBottom();
    }

    @Override
    public int getStartAfterPadding() {
        return this.mLayoutManager.getPaddingStart();
    }

}
