/*
 * Feeds a RecyclerView with room cards: a square cover image sized to a third of the usable screen
 * width, the room name, the online user count, a type label and a lock icon for password rooms.
 * Each card is bound from the KRoom at its position; rooms that are null or have room id 0 keep
 * their slot but are made invisible. Taps are routed through the adapter itself: binding stores
 * the position as the item view's tag, and onClick reads it back and calls the registered item
 * listener.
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
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.RoundImageView1;

import java.util.ArrayList;
import java.util.Locale;

public class PlayWithStarAdapter1 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private Context context;
    private ArrayList<KRoom> rooms;
    private LayoutInflater inflater;
    /**
     * Checked at bind time; cards bound before a listener is set get no click handler.
     */
    public OnGoodItemClickListener itemClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public PlayWithStarAdapter1(Context context, ArrayList<KRoom> rooms) {
        this.context = context;
        this.rooms = rooms;
        inflater = LayoutInflater.from(this.context);
    }

    public PlayWithStarHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_kroom_visit_home, parent, false);
        return new PlayWithStarHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        PlayWithStarHolder holder = (PlayWithStarHolder) vh;
        KRoom kRoom = rooms.get(position);
        // A room id of 0 is treated the same as a missing room.
        if (kRoom != null && kRoom.getRid() != 0) {
            // Visibility is restored here because a recycled holder may have been hidden for an
            // empty slot.
            holder.itemView.setVisibility(View.VISIBLE);
            holder.portrait.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.portrait.getLayoutParams();
            // Three columns share the screen width after subtracting two 11.33dp and two 10.67dp
            // gaps; if dp2px gave 34 and 32 on a 1080px screen, each side is (1080 - 68 - 64) / 3
            // = 316px, and the height is set equal to the width.
            layoutParams.width = (ViewUtil.getScreenWidth() - ViewUtil.dp2px(11.33f) * 2 - ViewUtil.dp2px(10.67f) * 2) / 3;
            layoutParams.height = layoutParams.width;
            holder.portrait.requestLayout();
            ImageLoader.getInstance().displayImage(kRoom.getPic_url(), holder.portrait, HSingApplication.displayOptions);
            holder.nameView.setText(kRoom.getRname());
            holder.onlineNumView.setText(String.format(Locale.US, HSingApplication.getStringRes(R.string.online_num_d), kRoom.getUsers()));

            // Game type 1 shows the sing room label, 0 the chat room label, and any other value
            // the radio label.
            if (kRoom.getGame_type() == 1) { // 1 K歌房、0 聊天室、2 电台
                holder.typeView.setText(HSingApplication.getStringRes(R.string.sing_room));
            } else if (kRoom.getGame_type() == 0) {
                holder.typeView.setText(HSingApplication.getStringRes(R.string.chat_room));
            } else {
                holder.typeView.setText(HSingApplication.getStringRes(R.string.radio_room));
            }

            // The lock icon appears only when needPasswd is exactly the string "1"; null or any
            // other value hides it.
            holder.privateIcon.setVisibility("1".equals(kRoom.getNeedPasswd()) ? View.VISIBLE : View.GONE);

        } else {
            // INVISIBLE rather than GONE keeps the slot's space in the layout.
            holder.itemView.setVisibility(View.INVISIBLE);
        }
        if (itemClickListener != null) {
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(this);
        }
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }

    public class PlayWithStarHolder extends RecyclerView.ViewHolder {

        RelativeLayout portraitLayout;
        RoundImageView1 portrait;  // 头像
        TextView nameView; // 房间名字
        TextView typeView; // 房间类型
        TextView onlineNumView; // 在线人数
        ImageView privateIcon; // 私有标志

        public PlayWithStarHolder(View itemView) {
            super(itemView);
            portraitLayout = (RelativeLayout) itemView.findViewById(R.id.item_kroom_visit_portrait_ll);
            portrait = (RoundImageView1) itemView.findViewById(R.id.item_kroom_visit_portrait);
            nameView = (TextView) itemView.findViewById(R.id.item_kroom_name);
            typeView = (TextView) itemView.findViewById(R.id.item_kroom_type);
            onlineNumView = (TextView) itemView.findViewById(R.id.item_kroom_ol_num);
            privateIcon = (ImageView) itemView.findViewById(R.id.ivPrivate);
        }
    }

    public void setOnGoodItemClickListener(OnGoodItemClickListener onGoodItemClickListener) {
        itemClickListener = onGoodItemClickListener;
    }

    @Override
    public void onClick(View view) {
        // Unboxes the position stored by onBindViewHolder; the handler is only attached when
        // itemClickListener was set at bind time.
        int pos = (int) view.getTag();
        itemClickListener.onItemClick(pos);
    }

    public interface OnGoodItemClickListener {
        public void onItemClick(int pos);
    }
}
