/*
 * Shows share targets as a grid of cells, each with an icon and a title built from a ShareItem.
 * Each bound cell carries its ShareItem as the view tag. The adapter is the one click listener for
 * all cells and passes that item to the IOnShareClickListener when one is set. A null list counts
 * as empty.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.model.ShareItem;
import com.quavovo.hsing.views.RoundImageView;

import java.util.ArrayList;

public class ShareGridAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    private ArrayList<ShareItem> items;
    private IOnShareClickListener shareListener;

    public ShareGridAdapter(Context context, ArrayList<ShareItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setShareClickListener(IOnShareClickListener shareClickListener) {
        this.shareListener = shareClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list gives a count of 0, so onBindViewHolder is never asked for an element in
        // that case.
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.grid_item_share, parent, false);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShareItem item = items.get(position);
        ViewHolder vh = (ViewHolder) holder;
        vh.iconView.setImageResource(item.mResId);
        vh.titleView.setText(item.mTitle);
        vh.itemView.setOnClickListener(this);
        // The tag holds the item itself rather than its position, so onClick needs no list lookup.
        vh.itemView.setTag(item);
    }

    @Override
    public void onClick(View v) {
        ShareItem item = (ShareItem) v.getTag();
        // Taps before setShareClickListener is called do nothing.
        if (shareListener != null) {
            shareListener.onShare(item);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        RoundImageView iconView;
        TextView titleView;

        public ViewHolder(View view) {
            super(view);
            iconView = (RoundImageView) view.findViewById(R.id.grid_item_share_iv);
            titleView = (TextView) view.findViewById(R.id.grid_item_share_tv);
        }
    }

    public interface IOnShareClickListener {
        void onShare(ShareItem item);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item's id changes whenever its place in the list
        // changes.
        return position;
    }

}
