/*
 * Plain ViewHolder wrapping the blank row view that WheelViewAdapter creates.
 */
package com.sq.view.wheel;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class WheelViewHolder extends RecyclerView.ViewHolder {

    public WheelViewHolder(View itemView) {
        super(itemView);
    }
}
