/*
 * Lists users that can be chosen, showing each one's avatar, nick and sex icon along with a select
 * button. Items are NotCPUserRes.UserInfo entries from the inherited items list. Only the select
 * button reports clicks, passing the bound position to the shared onItemClickListener; tapping
 * elsewhere on the row does nothing.
 */
package com.quavovo.hsing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.km.live.R;
import com.sq.cp.entity.NotCPUserRes;
import com.sq.image.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.views.RoundImageView;

public class CpSelectListAdapter extends BasicLoadMoreRecyclerAdapter {


    public class CpSelectListViewHolder extends RecyclerView.ViewHolder {

        public RoundImageView avatarView;
        public TextView nickView;
        public ImageView sexIconView;
        public TextView selectButton;

        public CpSelectListViewHolder(View view) {
            super(view);

            avatarView = view.findViewById(R.id.riv_user_avater);
            nickView = view.findViewById(R.id.tv_nick);
            sexIconView = view.findViewById(R.id.iv_user_sex);
            selectButton = view.findViewById(R.id.tv_select);
            // The button label is set once per holder because it is the same for every row.
            selectButton.setText(HSingApplication.getStringRes(R.string.select));

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View iv = LayoutInflater.from(context).inflate(R.layout.item_cp_select_list, parent, false);
        return new CpSelectListViewHolder(iv);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, final int position) {
        CpSelectListViewHolder viewHolder = (CpSelectListViewHolder) holder;
        // Every entry in items must be a NotCPUserRes.UserInfo; any other type makes the cast
        // throw.
        NotCPUserRes.UserInfo userInfo = (NotCPUserRes.UserInfo) items.get(position);

        String nick = userInfo.nick;
        String avatar = userInfo.avatar;
        ImageLoader.Holder.INSTANCE.loader.displayImage(avatar, viewHolder.avatarView);

        // The sex icon's state drawable is selected when sex is 1 and unselected for any other
        // value.
        viewHolder.sexIconView.setSelected(userInfo.sex == 1);
        viewHolder.nickView.setText(nick);
        viewHolder.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps on select are ignored; otherwise the position
                // captured at bind time is passed along with this adapter and the tapped view.
                if (CpSelectListAdapter.this.onItemClickListener != null) {
                    CpSelectListAdapter.this.onItemClickListener.onItemClick(CpSelectListAdapter.this, v, position);
                }
            }
        });
    }


}
