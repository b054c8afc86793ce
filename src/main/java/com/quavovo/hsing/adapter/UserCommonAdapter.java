/*
 * Shows a list of selectable named items in a RecyclerView, one row per list entry, marking each
 * row's select icon from the item's flag and reporting row clicks to an optional listener.
 * onCreateViewHolder always builds a UserHeightViewHolder, which the bind step casts back to, and
 * the listener is read at click time, so it can be set after binding.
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
import com.quavovo.hsing.model.UserCommonItem;

import java.util.ArrayList;

public class UserCommonAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<UserCommonItem> items;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast cannot fail because createItemViewHolder is the only source of holders.
        bindViewHolder((UserCommonAdapter.UserHeightViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public UserCommonAdapter(Context context, ArrayList<UserCommonItem> items) {
        this.context = context;
        this.items = items;
    }

    public UserHeightViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Reuses the height row layout; the name goes into its height text view.
        view = LayoutInflater.from(context).inflate(R.layout.item_user_height,parent,false);
        return new UserHeightViewHolder(view);
    }

    public void bindViewHolder(UserHeightViewHolder holder, final int position){
        final UserCommonItem item = items.get(position);
        ((UserHeightViewHolder)holder).selectIcon.setSelected(item.isSelect);
        ((UserHeightViewHolder)holder).heightText.setText(item.name+"");
        ((UserHeightViewHolder)holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured when the row was bound; clicks before any
                // listener is set are ignored.
                if (onItemClickListener != null){
                    onItemClickListener.onItemClick(v,position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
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
     * Optional; stays null until setOnItemClickListener is called.
     */
    private OnItemClickListent onItemClickListener;

    public void setOnItemClickListener(OnItemClickListent onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListent{

        public void onItemClick(View view,int position);

    }
}
