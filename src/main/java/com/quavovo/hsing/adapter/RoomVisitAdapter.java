/*
 * Lists rooms as cards showing name, cover image, owner tag, online count, room kind, room id and
 * a lock icon. The adapter itself is the click listener for each card's root layout. Binding
 * stores the row position as a keyed tag on that layout, and onClick reads it back and passes the
 * view id and position to the listener given at construction. Long clicks go straight to the
 * long-click listener passed in.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.km.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.views.RoundImageView1;

import java.util.ArrayList;
import java.util.Locale;

public class RoomVisitAdapter extends
        RecyclerView.Adapter  implements View.OnClickListener{
    private Context context;
    /**
     * Read by position on every bind. A null entry leaves the card's views as they were last
     * bound.
     */
    private ArrayList<KRoom> rooms;
    /**
     * Must be non-null whenever a card is tapped, since onClick calls it without a check.
     */
    private IAdapterViewSubViewOnClickListener itemClickListener;
    private View.OnLongClickListener longClickListener;

    public RoomVisitAdapter(Context context,
                            ArrayList<KRoom> rooms,
                             IAdapterViewSubViewOnClickListener itemClickListener,
                             View.OnLongClickListener longClickListener) {
        this.context = context;
        this.rooms = rooms;
        this.itemClickListener = itemClickListener;
        this.longClickListener = longClickListener;
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Defers to the base class, so there is one view type and one layout.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        itemView = LayoutInflater.from(context).inflate(R.layout.list_item_kroom, parent, false);
        return new SearchKRoomViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRoomView((SearchKRoomViewHolder) holder, position);
    }

    private void bindRoomView(SearchKRoomViewHolder holder, int position){
        KRoom data = rooms.get(position);
        // The position is stored with the layout's own id as the tag key. It is the position at
        // the last bind, so a moved row reports its old index until it is rebound.
        holder.rootLayout.setTag(R.id.item_kroom_total_layout, position);
        holder.rootLayout.setOnClickListener(this);
        holder.rootLayout.setOnLongClickListener(longClickListener);
        if (data != null) {
            holder.nameView.setText(data.getRname());
            ImageLoader.getInstance().displayImage(data.getPic_url(), holder.avatarView, HSingApplication.displayOptions);
            // Both tag views are made visible first and hidden again for rooms the user does not
            // own, so a recycled card always ends in the right state.
            holder.createTagView.setVisibility(View.VISIBLE);
            holder.createTagShadowView.setVisibility(View.VISIBLE);
            if (data.getOwner() == HSingApplication.getInstance().getUid()) {
                holder.createTagView.setText(HSingApplication.getStringRes(R.string.my_create));
                holder.createTagShadowView.setBackgroundResource(R.drawable.shape_half_create);
            } else {
                // INVISIBLE rather than GONE keeps the tag's space, so the card layout does not
                // shift.
                holder.createTagView.setVisibility(View.INVISIBLE);
                holder.createTagShadowView.setVisibility(View.INVISIBLE);
            }
            holder.onlineNumView.setText(String.format(Locale.US, HSingApplication.getStringRes(R.string.online_num_d), data.getUsers()));
            // Game type 1 shows the sing label and 0 the chat label. Any other value falls through
            // to the radio label.
            if (data.getGame_type() == 1) {
                holder.descView.setText(HSingApplication.getStringRes(R.string.sing_room));
            } else if (data.getGame_type() == 0) {
                holder.descView.setText(HSingApplication.getStringRes(R.string.chat_room));
            } else {
                holder.descView.setText(HSingApplication.getStringRes(R.string.radio_room));
            }
            holder.idView.setText(String.format(HSingApplication.getStringRes(R.string.room_id), data.getRid()));
            // Only the exact string "1" shows the lock. Any other value, null included, hides it.
            holder.privateIconView.setVisibility("1".equals(data.getNeedPasswd()) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // A view other than the root layout reads its position from the plain tag, while the root
        // uses the keyed tag set in bindRoomView. For example, a tap on the card at position 4
        // reports item_kroom_total_layout with 4.
        if(v.getId() != R.id.item_kroom_total_layout){
            itemClickListener.onSubViewClick(v.getId(), (Integer) v.getTag());
        } else{
            itemClickListener.onSubViewClick(v.getId(), (Integer) v.getTag(R.id.item_kroom_total_layout));
        }
    }

    public class SearchKRoomViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootLayout;
        RoundImageView1 avatarView;
        ImageView privateIconView;
        ImageView createTagShadowView;
        TextView createTagView;
        TextView nameView;
        TextView descView;
        TextView onlineNumView;
        TextView idView;

        public SearchKRoomViewHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.item_kroom_total_layout);
            nameView = (TextView) itemView.findViewById(R.id.item_kroom_name_tv);
            createTagShadowView = (ImageView) itemView.findViewById(R.id.create_tag_shadow);
            createTagView = (TextView) itemView.findViewById(R.id.item_kroom_create_tag);
            avatarView = (RoundImageView1) itemView.findViewById(R.id.item_kroom_avatar_iv);
            onlineNumView = (TextView) itemView.findViewById(R.id.item_online_num_tv);
            descView = (TextView) itemView.findViewById(R.id.item_kroom_desc_tv);
            idView = (TextView) itemView.findViewById(R.id.item_kroom_id);
            privateIconView = (ImageView) itemView.findViewById(R.id.ivPrivate);
        }
    }


}
