/*
 * Adds singing-mode behaviour to a KroomSeatsAdapter. The constructor registers this object as the
 * seat adapter's singSetsAdapter; after that the seat adapter's holders get a SingItem overlay,
 * and bindSeat decides what each seat shows. The mode value picks the display: in mode -1 a seat
 * shows the singing animation or its vote state, in mode 2 the extra and tip views are hidden, and
 * in other modes the overlay is cleared. destroy unregisters it.
 */
package com.km.kroom.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.km.live.R;
import com.quavovo.hsing.model.KRoomUserInfo;

public class SingSeatAdapter implements ISingSetsAdapter {
    public KroomSeatsAdapter seatsAdapter;
    /**
     * Starts at 1, a mode that shows no singing or vote state; updateSingingSeat replaces it and
     * redraws every seat.
     */
    public int mode = 1;

    public SingSeatAdapter(KroomSeatsAdapter adapter){
        this.seatsAdapter = adapter;
        // The link runs both ways: the seat adapter reaches this object through singSetsAdapter,
        // and the refresh makes existing seats rebind with it.
        seatsAdapter.singSetsAdapter = this;
        seatsAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateSingingSeat(int singseatMode) {
        this.mode = singseatMode;
        seatsAdapter.notifyDataSetChanged();
    }

    @Override
    public void markSingingSeat(int seat) {
        seatsAdapter.notifySeatChanged(seat);
    }

    @Override
    public void bindCustomItem(KroomSeatsAdapter.RadioSeatsViewHolder holder, int position) {
        // A holder may carry an overlay from another seat adapter; it is destroyed first so its
        // views leave the container before a SingItem is added. A SingItem already on the holder
        // is reused.
        if(holder.customItem != null && !(holder.customItem instanceof SingItem)){
            holder.customItem.destroy();
            holder.customItem = null;
        }
        if(holder.customItem == null){
            holder.customItem = new SingItem((RelativeLayout) holder.itemView);
        }
    }

    @Override
    public void bindSeat(KroomSeatsAdapter.RadioSeatsViewHolder holder, int position) {
        KRoomUserInfo[] seatUsers = seatsAdapter.seatUsers;
        KRoomUserInfo userInfo = seatUsers == null ? null : seatUsers[position];
        // Assumes bindCustomItem already placed a SingItem on this holder; any other item type
        // makes this cast throw.
        SingItem singItem = (SingItem) holder.customItem;
        holder.singingSvga.setVisibility(View.INVISIBLE);
        holder.singingSvga.h(holder.singingSvga.d);
        if(mode == -1 || mode == 2){
            holder.seatExtraView.setVisibility(View.GONE);
            holder.seatTipView.setVisibility(View.GONE);
        }
        if(userInfo != null){
            if(mode == -1){
                if(userInfo.isSing()){
                    holder.singingSvga.setVisibility(View.VISIBLE);
                    singItem.singAnimation.setVisibility(View.GONE);
                    holder.singingSvga.e();
                    singItem.singAnimation.c();
                    singItem.pollIcon.setVisibility(View.GONE);
                }else if (userInfo.getLikeState() == 1) {
                    singItem.singAnimation.setVisibility(View.VISIBLE);
                    singItem.singAnimation.playAnimation();
                    singItem.pollIcon.setVisibility(View.VISIBLE);
                    userInfo.setLikeState(-1);
                }else if (userInfo.getLikeState() == -1) {
                    singItem.pollIcon.setVisibility(View.VISIBLE);
                } else {
                    singItem.singAnimation.setVisibility(View.GONE);
                    singItem.singAnimation.c();
                    singItem.pollIcon.setVisibility(View.GONE);
                }
            }else{
                singItem.singAnimation.setVisibility(View.GONE);
                singItem.singAnimation.c();
                singItem.pollIcon.setVisibility(View.GONE);
            }
        }else{
            singItem.singAnimation.setVisibility(View.GONE);
            singItem.singAnimation.c();
            singItem.pollIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void destroy() {
        // Detaches only while this is still the registered plugin, so an older instance does not
        // unhook a newer one that replaced it.
        if (this == seatsAdapter.singSetsAdapter) {
            this.seatsAdapter.singSetsAdapter = null;
            seatsAdapter.notifyDataSetChanged();
        }
    }

    public static class SingItem implements ISeatAdapter.CustomItem{
        public RelativeLayout container;
        public ImageView pollIcon;
        public LottieAnimationView singAnimation;

        public SingItem(RelativeLayout container) {
            this.container = container;
            View.inflate(container.getContext(), R.layout.kroom_recy_item_seats_sing, container);
            pollIcon = (ImageView) container.findViewById(R.id.iv_user_poll);
            pollIcon.setSelected(true);
            singAnimation = (LottieAnimationView) LayoutInflater.from(container.getContext()).inflate(R.layout.kroom_recy_item_seats_sing_lav, container, false);
            singAnimation.setAnimation("bdguang.json");
            singAnimation.setImageAssetsFolder("images");
            // Index 0 places the animation beneath the container's other children.
            container.addView(singAnimation, 0);
        }

        @Override
        public void destroy() {
            container.removeView(pollIcon);
            container.removeView(singAnimation);
        }
    }
}
