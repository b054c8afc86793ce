/*
 * Photo grid item click. It opens the big-picture viewer for the bound item, starting at the
 * tapped position in the item's photo list. The clicked adapter and view arguments are not used.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.quavovo.hsing.activity.DynamicBigPicActivity;
import com.quavovo.hsing.model.DynamicItem;

public class DynamicListAdapter$6 implements BaseRecyAdapter.OnItemClickListener {
    public final DynamicListAdapter adapter;
    public final DynamicItem item;

    public DynamicListAdapter$6(DynamicListAdapter adapter, DynamicItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onItemClick(BaseRecyAdapter clickedAdapter, View view, int position) {
        DynamicBigPicActivity.start(this.adapter.context, this.item, position);
    }
}
