/*
 * Supplies the RecyclerView with blank, fixed-size rows: visibleCount padding rows at each end
 * plus one per WheelAdapter entry. The rows hold no content; their positions only give the
 * decoration places to draw text. Binding therefore does nothing beyond calling the onBindItem
 * hook.
 */
package com.sq.view.wheel;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class WheelViewAdapter extends RecyclerView.Adapter {

    public final int orientation;
    public final int itemSize;
    public final int visibleCount;
    public final int paddingCount;
    public WheelView.WheelAdapter wheelAdapter;

    public WheelViewAdapter(int orientation, int itemSize, int visibleCount) {
        this.orientation = orientation;
        this.itemSize = itemSize;
        this.visibleCount = visibleCount;
        // Counts both ends; e.g. visibleCount 3 gives 6 blank rows, 3 before and 3 after the data.
        paddingCount = visibleCount * 2;
    }

    public WheelViewHolder createHolder(ViewGroup parent) {
        View view = new View(parent.getContext());
        // Each row is itemSize along the scroll axis and fills the other axis.
        view.setLayoutParams(orientation == RecyclerView.VERTICAL ?
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemSize):
                new ViewGroup.LayoutParams(itemSize, ViewGroup.LayoutParams.MATCH_PARENT));
        return new WheelViewHolder(view);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                      int viewType) {
        return createHolder(parent);
    }

    /**
     * Empty hook called on every bind.
     */
    public void onBindItem(){}

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindItem();
    }

    @Override
    public int getItemCount() {
        // With no data source the list still holds paddingCount blank rows.
        return paddingCount + (wheelAdapter == null ? 0 : wheelAdapter.getCount());
    }
}
