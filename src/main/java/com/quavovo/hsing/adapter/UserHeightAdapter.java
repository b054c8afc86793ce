/*
 * Shows a list of height values in a RecyclerView, one row per entry, with the row's select icon
 * reflecting each item's flag and row clicks passed to an optional listener. onCreateViewHolder
 * always builds a UserHeightViewHolder, which onBindViewHolder casts back to, and the listener
 * field is read when a click happens, so it may be set after rows are bound.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.model.HeightItem;

import java.util.ArrayList;

public class UserHeightAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<HeightItem> heights;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Safe cast only because createItemViewHolder is the sole source of holders for this
        // adapter.
        bindViewHolder((UserHeightAdapter.UserHeightViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public UserHeightAdapter(Context context, ArrayList<HeightItem> heights) {
        this.context = context;
        this.heights = heights;
    }

    public UserHeightViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(context).inflate(R.layout.item_user_height,parent,false);
        return new UserHeightViewHolder(view);
    }

    public void bindViewHolder(UserHeightViewHolder holder, final int position){
        final HeightItem item = heights.get(position);
        ((UserHeightViewHolder)holder).selectIcon.setSelected(item.isSelect);
        ((UserHeightViewHolder)holder).heightText.setText(item.heigh+"");
        ((UserHeightViewHolder)holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time; clicks are dropped while no listener is
                // set.
                if (onItemClickListener != null){
                    onItemClickListener.onItemClick(v,position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return heights.size();
    }

    public class UserHeightViewHolder extends RecyclerView.ViewHolder {

        private TextView heightText;
        private ImageView selectIcon;

        public UserHeightViewHolder(View itemView) {
            super(itemView);
            heightText = (TextView) itemView.findViewById(R.id.tv_user_height);
            selectIcon = (ImageView) itemView.findViewById(R.id.iv_select);

        }
    }

    /**
     * Null until a caller registers one.
     */
    private OnItemClickListent onItemClickListener;

    public void setOnItemClickListener(OnItemClickListent onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListent{

        public void onItemClick(View view,int position);

    }
}
