/*
 * Renders each room user as a gift-recipient row: an avatar with a sex-dependent border colour, an
 * identity badge and a nickname. The base adapter's view-holder hooks delegate to
 * createRecipientHolder and bindRecipient, and each bound item is cast to KRoomUserInfo. The badge
 * depends on the user's role and on the current room's game type. That game type is fetched from
 * KRoomJNI at bind time, so a change shows up only when rows are rebound.
 */
package com.quavovo.hsing.adapter;

import JNI.pack.KRoomJNI;

import android.content.Context;
import android.graphics.Color;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.views.BorderRoundImageView;

public class GiftRecipientAdapter extends BaseRecyAdapter {

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int viewType) {
        return createRecipientHolder(viewGroup, viewType);
    }

    @Override
    protected void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, Object bean) {
        bindRecipient((GiftRecipientViewHolder) viewHolder, (KRoomUserInfo) bean);
    }


    public GiftRecipientAdapter(Context context) {
        // Stores into the context field inherited from BaseRecyAdapter, which
        // createRecipientHolder uses to inflate each row.
        this.context = context;
    }

    protected GiftRecipientViewHolder createRecipientHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_gift_recipient,
                parent, false);
        return new GiftRecipientViewHolder(view);
    }


    protected void bindRecipient(@NonNull GiftRecipientViewHolder holder, KRoomUserInfo roomUserInfo) {
        ImageLoader.getInstance().displayImage(roomUserInfo.getPropers().getAvatar(), holder.avatar);
        // Sex 0 gives a white border; every other value, including unknown ones, gives the pink
        // one.
        holder.avatar.setmBorderColor(Color.parseColor(roomUserInfo.getPropers().getSex() == 0 ? "#FFFFFF" : "#FF6091"));
        // Reset to visible first because a recycled holder may still be GONE from an earlier row.
        holder.identityView.setVisibility(View.VISIBLE);
        // Role 500 is checked before the game type, so such a user shows the owner icon even in a
        // game-type-2 room.
        if (roomUserInfo.getRole() == 500) {
            holder.identityView.setText("");
            holder.identityView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable
                            .houseowner,
                    0, 0, 0);
        } else if (KRoomJNI.fetchRoomInfo().getPropers().getGametype() == 2) {
            int pos = 0;
            if (roomUserInfo != null && roomUserInfo.getPropers() != null){
                // Seats are shown one-based: a pos of 0 displays "NO.1".
                pos = roomUserInfo.getPropers().getPos() + 1;
            }
            holder.identityView.setText("NO." + pos);
            // Clears any owner icon left on a recycled holder by an earlier role-500 row.
            holder.identityView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            holder.identityView.setVisibility(View.GONE);
        }

        holder.nameView.setText(roomUserInfo.getNick());
    }


    public class GiftRecipientViewHolder extends RecyclerView.ViewHolder {
        private BorderRoundImageView avatar;
        private TextView identityView;
        private TextView nameView;

        public GiftRecipientViewHolder(View itemView) {
            super(itemView);
            avatar = (BorderRoundImageView) itemView.findViewById(R.id.riv_user_avater);
            identityView = (TextView) itemView.findViewById(R.id.tv_identity);
            nameView = (TextView) itemView.findViewById(R.id.tv_user_name);
        }

    }
}
