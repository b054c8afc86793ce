/*
 * Gives vertical-axis measurements for the banner's layout code. Along the axis, a view's size is
 * its decorated height plus its top and bottom margins, and the usable space is the height minus
 * top and bottom padding, starting after the top padding. Across the axis, it uses decorated width
 * plus start and end margins, and width minus start and end padding.
 */
package com.quavovo.hsing.views.banner;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class VerticalOrientationHelper extends OrientationHelper {
    public VerticalOrientationHelper(RecyclerView.LayoutManager layoutManager) {
        super(layoutManager);
    }

    @Override
    public int getDecoratedMeasurement(View view) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                view.getLayoutParams();
        return this.mLayoutManager.getDecoratedMeasuredHeight(view)
                + params.topMargin + params.bottomMargin;

    }

    @Override
    public int getDecoratedMeasurementInOther(View view) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                view.getLayoutParams();
        return this.mLayoutManager.getDecoratedMeasuredWidth(view)
                + params.getMarginStart() + params.getMarginEnd();

    }

    @Override
    public int getStartAfterPadding() {
        return this.mLayoutManager.getPaddingTop();
    }

    @Override
    public int getTotalSpace() {
        return this.mLayoutManager.getHeight() - this.mLayoutManager.getPaddingTop()
                - this.mLayoutManager.getPaddingBottom();
    }

    @Override
    public int getTotalSpaceInOther() {
        return this.mLayoutManager.getWidth()
                - this.mLayoutManager.getPaddingStart()
                - this.mLayoutManager.getPaddingEnd();
    }
}
