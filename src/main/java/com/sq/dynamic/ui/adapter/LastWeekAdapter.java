/*
 * Reuses DynamicAdapter's binding but sets fromPage 3 on every row view. With that page, binding
 * shows the last_week_1 to last_week_3 badges for week ranks 1 to 3.
 */
package com.sq.dynamic.ui.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.km.live.R;
import com.sq.dynamic.ui.view.DynamicItemView;
import com.quavovo.hsing.adapter.BaseViewHolder;

public class LastWeekAdapter extends DynamicAdapter {
    public LastWeekAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Calls the base createItemHolder directly, not the override below, so setFromPage runs
        // once per holder.
        BaseViewHolder holder = super.createItemHolder(parent, viewType);
        ((DynamicItemView) holder.findView(R.id.dynamicItem)).setFromPage(3);
        return holder;
    }

    @Override
    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.createItemHolder(parent, viewType);
        ((DynamicItemView) holder.findView(R.id.dynamicItem)).setFromPage(3);
        return holder;
    }
}
