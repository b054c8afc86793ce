/*
 * Opens the full-size picture viewer for the item captured at construction, starting at the tapped
 * picture's position in the grid.
 */
package com.sq.dynamic.ui.view;

import android.view.View;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.quavovo.hsing.activity.DynamicBigPicActivity;
import com.quavovo.hsing.model.DynamicItem;

public class PicItemClickListener implements BaseRecyAdapter.OnItemClickListener{

    public final DynamicItem dynamicItem;
    public final DynamicItemView itemView;

    public PicItemClickListener(DynamicItemView itemView, DynamicItem dynamicItem) {
        this.itemView = itemView;
        this.dynamicItem = dynamicItem;
    }

    @Override
    public void onItemClick(BaseRecyAdapter adapter, View view, int position) {
        DynamicBigPicActivity.start(itemView.getContext(), dynamicItem, position);
    }
}
