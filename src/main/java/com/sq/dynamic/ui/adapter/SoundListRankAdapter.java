/*
 * Extends DynamicAdapter so that each item holder it creates hands the adapter's fromPage value to
 * the DynamicItemView with id dynamicItem before the holder is returned. Both creation entry
 * points build the holder through the parent's createItemHolder and then apply fromPage.
 */
package com.sq.dynamic.ui.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.km.live.R;
import com.sq.dynamic.ui.view.DynamicItemView;
import com.quavovo.hsing.adapter.BaseViewHolder;

/**
 * 排行榜列表
 */
public class SoundListRankAdapter extends DynamicAdapter {
    /**
     * Set once in the constructor and copied into every item view this adapter creates.
     */
    public int fromPage;

    public SoundListRankAdapter(Activity context,int fromPage) {
        super(context);
        this.fromPage=fromPage;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // This calls the parent's createItemHolder rather than the override below, so fromPage is
        // applied exactly once per holder on this path.
        BaseViewHolder baseViewHolder = super.createItemHolder(parent, viewType);
        DynamicItemView itemView= (DynamicItemView) baseViewHolder.findView(R.id.dynamicItem);
        itemView.setFromPage(fromPage);
        return baseViewHolder;
    }

    @Override
    public BaseViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder= super.createItemHolder(parent, viewType);
        DynamicItemView itemView= (DynamicItemView) baseViewHolder.findView(R.id.dynamicItem);
        itemView.setFromPage(fromPage);
        return baseViewHolder;
    }
}
