/*
 * Reuses DynamicAdapter's binding but sets fromPage 0 on every row view. With page 0, binding
 * hides rankImage and never shows a weekly rank badge.
 */
package com.sq.dynamic.ui.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.km.live.R;
import com.sq.dynamic.ui.view.DynamicItemView;
import com.quavovo.hsing.adapter.BaseViewHolder;

public class SongAdapter extends DynamicAdapter {
    public SongAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Calls the base createItemHolder directly, so the page is set once per holder. The
        // override below handles callers that go through createItemHolder.
        BaseViewHolder holder = super.createItemHolder(parent, viewType);
        ((DynamicItemView) holder.findView(R.id.dynamicItem)).setFromPage(0);
        return holder;
    }

    @Override
    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.createItemHolder(parent, viewType);
        ((DynamicItemView) holder.findView(R.id.dynamicItem)).setFromPage(0);
        return holder;
    }
}
