/*
 * Item click listener for the picture grid adapter that opens DynamicBigPicActivity with the whole
 * item and the tapped position.
 */
package com.sq.dynamic.ui.view;

import android.view.View;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.quavovo.hsing.activity.DynamicBigPicActivity;
import com.quavovo.hsing.model.DynamicItem;

public class DynamicDetailsView$7 implements BaseRecyAdapter.OnItemClickListener {
    public final DynamicItem item;
    public final DynamicDetailsView detailsView;

    public DynamicDetailsView$7(DynamicDetailsView detailsView, DynamicItem item) {
        this.detailsView = detailsView;
        this.item = item;
    }

    @Override
    public void onItemClick(BaseRecyAdapter adapter, View view, int position) {
        // The adapter position is passed unchanged, so tapping the first picture in the grid gives
        // 0.
        DynamicBigPicActivity.start(this.detailsView.getContext(), this.item, position);
    }
}
