/*
 * Drives the seats of a KroomSeatsAdapter while the heartbeat game runs. The constructor registers
 * this object as the seats adapter's customAdapter and switches its counter icon; destroy switches
 * the icon back. bindCustomItem attaches a HearbeatItem label to a seat holder, and bindSeat then
 * draws the lock, empty or occupied state and the label's text and colors. These draws read
 * heartbeat.status.state, pendingUids and confirmedUids. bindCustomItem must run before bindSeat,
 * because bindSeat casts holder.customItem to HearbeatItem and uses its markView. refreshSeat and
 * refreshAll repaint holders already stored in seatsAdapter.seatHolders.
 */
package com.km.kroom.ui.adapter;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.km.kroom.KRoomCore;
import com.km.kroom.game.HeartbeatCore;
import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.image.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.ViewUtil;

import java.util.List;

public class HeartbeatSeatAdapter implements IHeartbeatSetsAdapter{

    /**
     * Shared game state read on every bind: status.state, pendingUids and confirmedUids.
     */
    public HeartbeatCore heartbeat;
    public KroomSeatsAdapter seatsAdapter;

    public HeartbeatSeatAdapter(KroomSeatsAdapter seatsAdapter, HeartbeatCore heartbeat) {
        this.heartbeat = heartbeat;
        this.seatsAdapter = seatsAdapter;
        seatsAdapter.customAdapter = this;
        seatsAdapter.a.b();
        // Replaces the seat counter icon while heartbeat mode is active; destroy restores
        // kroom_counter_icon.
        this.seatsAdapter.counterIcon = R.drawable.kroom_heartbeat_count_icon;
    }

    /** 更新心跳座位
     * @param seat 座位号
     */
    @Override
    public void refreshSeat(int seat){
        // Any exception is caught and printed, including a seat index outside seatUsers or an
        // empty seat whose user is null.
        try {
            SparseArray<KroomSeatsAdapter.RadioSeatsViewHolder> viewHolders = seatsAdapter.seatHolders;
            // seatHolders is keyed by user uid, not by seat index, so the seat's user is looked up
            // first; a null holder means that user has no bound view.
            KroomSeatsAdapter.RadioSeatsViewHolder holder = viewHolders.get((seatsAdapter.seatUsers[seat]).getUid());
            if (holder != null){
                updateHeartbeatMark(holder);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 刷新所有座位信息
     */
    @Override
    public void refreshAll(){
        KroomSeatsAdapter.RadioSeatsViewHolder holder;
        SparseArray<KroomSeatsAdapter.RadioSeatsViewHolder> viewHolders=seatsAdapter.seatHolders;
        int i;
        for (i = 0; i < viewHolders.size(); i++) {
            try{
                // Only holders carrying a HearbeatItem are rebound, since bindSeat casts to it;
                // the seat index is the holder's adapter position.
                if ((holder = viewHolders.valueAt(i)) != null && holder.customItem instanceof HearbeatItem){
                    bindSeat(holder,holder.getAdapterPosition());
                }
            } catch (Exception e) {
                // Each holder's failure is caught separately, so one bad seat does not stop the
                // rest of the loop.
                e.printStackTrace();
            }
        }
    }

    /** 销毁心跳座位**/
    @Override
    public void destroy() {
        seatsAdapter.counterIcon = R.drawable.kroom_counter_icon;
        // Unregisters only if this instance is still the registered customAdapter, so a custom
        // adapter installed later is not cleared.
        if (this == seatsAdapter.customAdapter){
            seatsAdapter.customAdapter = null;
            seatsAdapter.a.b();
        }
    }

    /**绑定心跳选项占位view
     */
    @Override
    public void bindCustomItem(KroomSeatsAdapter.RadioSeatsViewHolder holder, int seat) {
        seatsAdapter.seatMode = 1;
        ISeatAdapter.CustomItem item = holder.customItem;
        // A custom item from another mode is destroyed, which removes its views, and is replaced.
        // An existing HearbeatItem is reused, so the click listener is attached only once per
        // holder.
        if (item != null && !(item instanceof HearbeatItem)) {
            item.destroy();
            item = holder.customItem = null;
        }
        if (item == null) {
            item = new HearbeatItem(holder);
            holder.customItem = item;
            ((HearbeatItem)item).markView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The position is checked at click time because a detached holder reports a
                    // negative adapter position.
                    if (seatsAdapter.onSeatClickListener != null && holder.getAdapterPosition() >= 0) {
                        seatsAdapter.onSeatClickListener.onSeatClick(v,holder.getAdapterPosition());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

    }

    /** 刷新指定座位
     * @param holder 座位ViewHolder
     * @param seat 座位号
     */
    @Override
    public void bindSeat(KroomSeatsAdapter.RadioSeatsViewHolder holder, int seat) {
        boolean isLock ;
        // The counter background is reset and the tag is hidden on every bind, whatever the seat
        // state.
        holder.counterView.setBackgroundResource(R.drawable.shape_bg_white_a20_r20);
        holder.tagView.setVisibility(View.INVISIBLE);
        updateHeartbeatMark(holder);
        HearbeatItem hearbeatItem = (HearbeatItem) holder.customItem;
        KRoomUserInfo userInfo = holder.userInfo;
        // A seat is locked only when seatLocks exists, the index is inside it, and the entry is
        // nonzero.
        isLock = seatsAdapter.seatLocks != null && seat < seatsAdapter.seatLocks.length && seatsAdapter.seatLocks[seat]!=0;
        if (isLock){
            // Seats 0–3 use the pink color and female images; seats above 3 use the blue color and
            // male images. For example, seat 4 gets color_5895fe and kroom_seat_lock_male.
            holder.avatarView.setBorderColor(HSingApplication.getColorRes(seat > 3 ? R.color.color_5895fe : R.color.color_ff57c1));
            // 座位锁
            ImageLoader.Holder.INSTANCE.loader.displayImage(Integer.valueOf(seat > 3 ? R.drawable.kroom_seat_lock_male : R.drawable.kroom_seat_lock_female), holder.avatarView);
            hearbeatItem.markView.setVisibility(View.GONE);

        }else if (userInfo==null){
            holder.avatarView.setBorderColor(HSingApplication.getColorRes(seat > 3 ? R.color.color_5895fe : R.color.color_ff57c1));
            ImageLoader.Holder.INSTANCE.loader.displayImage(Integer.valueOf(seat > 3 ? R.drawable.kroom_radio_sofa_male : R.drawable.kroom_radio_sofa_female), holder.avatarView);
            // Only seat 0 gets its "No.1" text set here; other empty seats keep whatever number
            // text they already have.
            if (seat == 0){
                holder.seatNumberView.setText("No.1");
            }
            hearbeatItem.markView.setVisibility(View.GONE);

        } else {
            int mic = userInfo.getPropers().getMicMuteOp();
            // An admin mute (mic_mute_op_admin == 1) takes precedence over the user's own mute
            // flag; with neither, the mic icon is hidden.
            if (userInfo.getPropers().mic_mute_op_admin == 1){
                holder.micView.setVisibility(View.VISIBLE);
                holder.micView.setImageResource(R.drawable.mike_ban);
            }else if (mic == 1) { // 如果该座位上的人被禁麦了
                holder.micView.setImageResource(R.drawable.mike_close);
                holder.micView.setVisibility(View.VISIBLE);
            }else{
                holder.micView.setVisibility(View.INVISIBLE);
            }

            boolean isDrawOrder = KRoomCore.getInstance().isState(0);
            int state = heartbeat.status.state;
            // The label is shown only in state 1; state 0 and every other state hide it.
            if (state == 0){
                hearbeatItem.markView.setVisibility(View.GONE);
            }else if (state == 1){
                boolean isSelected = heartbeat.pendingUids.contains(userInfo.getUid());
                // The local user's own seat shows no label when isDrawOrder is true and that user
                // is not yet in pendingUids.
                if (userInfo.getUid() == HSingApplication.getInstance().getUid() && !isSelected
                        && isDrawOrder){
                    hearbeatItem.markView.setVisibility(View.GONE);
                }else{
                    hearbeatItem.markView.setVisibility(View.VISIBLE);
                    // Label precedence: own seat already pending shows "selected"; otherwise, in
                    // draw order with the local user not pending, the seat shows "choose her/him"
                    // by the seat user's sex; otherwise a pending seat user shows "selected";
                    // otherwise it shows "select_no". Example: state 1, draw order, local user not
                    // pending, seat user sex 1 gives idleColors, choose_she and a 20% white
                    // stroke.
                    if (isSelected && userInfo.getUid() == HSingApplication.getInstance().getUid()){
                        hearbeatItem.markView.setText(HSingApplication.getStringRes(R.string.selected));
                        hearbeatItem.background.setColors(hearbeatItem.selectedColors);
                        hearbeatItem.background.setStroke(ViewUtil.lineWidth, HSingApplication.getColorRes(R.color.pure_white_50));
                    }else if (isDrawOrder && !heartbeat.pendingUids.contains(Integer.valueOf(HSingApplication.getInstance().getUid()))){
                        hearbeatItem.background.setColors(hearbeatItem.idleColors);
                        hearbeatItem.markView.setText(userInfo.getPropers().getSex() == 1 ? R.string.choose_she : R.string.choose_he);
                        hearbeatItem.background.setStroke(ViewUtil.lineWidth, HSingApplication.getColorRes(R.color.pure_white_20));
                    }else if (isSelected){
                        hearbeatItem.background.setColors(hearbeatItem.selectedColors);
                        hearbeatItem.markView.setText(HSingApplication.getStringRes(R.string.selected));
                        hearbeatItem.background.setStroke(ViewUtil.lineWidth, HSingApplication.getColorRes(R.color.pure_white_50));
                    }else {
                        hearbeatItem.background.setColors(hearbeatItem.waitingColors);
                        hearbeatItem.markView.setText(HSingApplication.getStringRes(R.string.select_no));
                        hearbeatItem.background.setStroke(ViewUtil.lineWidth, HSingApplication.getColorRes(R.color.pure_white_30));
                    }
                }
            }else{
                hearbeatItem.markView.setVisibility(View.GONE);
            }
        }
    }

    public void updateHeartbeatMark(KroomSeatsAdapter.RadioSeatsViewHolder holder) {
        List<Integer> listPlayer = heartbeat.confirmedUids;
        // confirmedUids is indexed by position / 2, so positions 0 and 1 share entry 0, and
        // position 5 reads entry 2. The counter is visible when the entry is 0, and invisible
        // otherwise. If the list is too short or the position is negative, the visibility is left
        // unchanged.
        if (holder.getAdapterPosition() >= 0 && listPlayer.size() > holder.getAdapterPosition() / 2){
            int isPlaying = listPlayer.get(holder.getAdapterPosition() / 2);
            holder.counterView.setVisibility(isPlaying == 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Per-seat heartbeat label, built in code and inserted into the seat's root layout; destroy
     * removes it again.
     */
    public static class HearbeatItem implements ISeatAdapter.CustomItem {

        /** 等待状态背景色 */
        public int[] waitingColors = new int[]{ HSingApplication.getColorRes(R.color.color_8c8995), HSingApplication.getColorRes(R.color.color_bcbbc7) };
        /** 已选状态背景色 */
        public int[] selectedColors = new int[]{ HSingApplication.getColorRes(R.color.color_fd4caf), HSingApplication.getColorRes(R.color.color_f88bc0)};
        /** 空闲背景色 */
        public int[] idleColors = new int[]{ HSingApplication.getColorRes(R.color.color_7a68f8), HSingApplication.getColorRes(R.color.color_9585ff) };
        /**
         * Shared by markView as its background; bindSeat recolors it by changing its colors and
         * stroke.
         */
        public GradientDrawable background;
        public TextView markView;
        public KroomSeatsAdapter.RadioSeatsViewHolder seatHolder;

        public HearbeatItem(KroomSeatsAdapter.RadioSeatsViewHolder holder) {
            background = new GradientDrawable();
            seatHolder = holder;
            markView = new TextView(holder.a.getContext());
            markView.setVisibility(View.GONE);
            markView.setId(R.id.kroom_heartbeat_mark);
            // The label is a single line at 7.33dip, between 41.33dp and 48dp wide, and longer
            // text is cut at the end.
            markView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7.33f);
            markView.setTextColor(HSingApplication.getColorRes(R.color.pure_white));
            markView.setGravity(Gravity.CENTER);
            int padding = ViewUtil.dp2px(8.00f);
            markView.setPadding(padding, 0, padding, 0);
            markView.setSingleLine();
            markView.setEllipsize(TextUtils.TruncateAt.END);
            markView.setMaxWidth(ViewUtil.dp2px(48.00f));
            markView.setMinWidth(ViewUtil.dp2px(41.33f));
            background.setColors(idleColors);
            int radius = ViewUtil.dp2px(15.00f);
            background.setCornerRadius(radius);
            markView.setBackground(background);
            // The height equals the 15dp corner radius, which is more than half the height, so the
            // ends are fully rounded.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, radius);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // Centered horizontally and bottom-aligned with the avatar view briv_user_avater.
            params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.briv_user_avater);
            RelativeLayout rootLayout = (RelativeLayout) holder.a;
            // Inserted at index childCount - 1, so the last existing child is still drawn above
            // the label.
            rootLayout.addView(markView, rootLayout.getChildCount() - 1, params);
        }

        @Override
        public void destroy() {
            RelativeLayout rootLayout = (RelativeLayout) seatHolder.a;
            // Removes the label from the same layout it was added to in the constructor.
            rootLayout.removeView(markView);
        }
    }
}
