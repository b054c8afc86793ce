/*
 * Adds draw-and-guess overlays to the seats of a KroomSeatsAdapter. It holds the round state: the
 * drawing user's uid, drawState, and guess results keyed by uid. Each change asks seatsAdapter to
 * rebind the affected seats. bindCustomItem attaches or removes a DrawItem overlay on a holder
 * depending on seat mode 8, and bindSeat then paints that overlay from the state. bindSeat casts
 * customItem to DrawItem, so it needs bindCustomItem to have run first for that holder.
 * clearGuesses registers this object with seatsAdapter, and destroy unregisters it and resets the
 * state.
 */
package com.km.kroom.ui.adapter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.km.kroom.entity.KGuessUserInfo;
import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.KRoomUserInfo;

public class DrawSeatsAdapter implements IDrawSetsAdapter{

    public KroomSeatsAdapter seatsAdapter;

    /**
     * The uid of the seat currently drawing; 0 means nobody, and bindSeat then shows every seat
     * with score "0".
     */
    public int selectedUid = 0;

    /**
     * -1 means no answer has been marked since construction or destroy; other values select the
     * drawer overlay in bindSeat.
     */
    public int drawState = -1;

    /**
     * Guess results keyed by uid; null makes every occupied seat fall back to the default state.
     */
    public SparseArray<KGuessUserInfo> guessInfos;

    public DrawSeatsAdapter(KroomSeatsAdapter seatsAdapter){
        this.seatsAdapter = seatsAdapter;
    }

    @Override
    public void clearGuesses() {
        // Registers this object as the seat adapter's draw helper and rebinds all seats;
        // guessInfos itself is left unchanged here.
        seatsAdapter.drawSeatsAdapter = this;
        seatsAdapter.notifyDataSetChanged();
    }

    @Override
    public void setGuessUsers(SparseArray<KGuessUserInfo> guessInfos) {
        // The map is stored as given, not copied, and every seat is rebound to show it.
        this.guessInfos = guessInfos;
        seatsAdapter.notifyDataSetChanged();
    }

    @Override
    public void markAnswer(int uid, int state) {
        // Only the first mark after construction or destroy drops the guesses left from a previous
        // round; later marks keep them.
        if(drawState == -1){
            // 重置清空了上一轮的消息
            guessInfos = null;

        }

        int preUid = selectedUid;
        selectedUid = uid; // 当前选择的画画者
        drawState = state; // 当前画画状态

        // Only two seats are rebound: the previous drawer's, to remove its overlay, and the new
        // drawer's. A previous uid of 0 means there was no earlier drawer.
        if(preUid > 0){
            seatsAdapter.notifyUserChanged(preUid);
        }
        seatsAdapter.notifyUserChanged(uid);
    }

    @Override
    public void bindCustomItem(KroomSeatsAdapter.RadioSeatsViewHolder holder, int type) {
        if (seatsAdapter.seatMode == 8) {
            // A custom item of another kind is destroyed before a DrawItem replaces it, so two
            // overlays never share one holder.
            if (holder.customItem != null && !(holder.customItem instanceof DrawItem)){
                holder.customItem.destroy();
                holder.customItem = null;
            }
            // An existing DrawItem is reused, so its inflated views and spans are created once per
            // holder.
            if(holder.customItem == null) {
                holder.customItem = new DrawItem(holder);
            }
        } else {
            // In any other seat mode, an overlay left from mode 8 is removed.
            if (holder.customItem != null){
                holder.customItem.destroy();
                holder.customItem = null;
            }
        }
    }

    @Override
    public void destroy() {
        // Unregisters and rebinds only if this instance is still the registered helper, so a
        // helper registered later is left in place.
        if(this == seatsAdapter.drawSeatsAdapter){
            seatsAdapter.drawSeatsAdapter = null;
            seatsAdapter.notifyDataSetChanged();
        }
        selectedUid = 0;
        drawState = -1;
        guessInfos = null;
    }

    @Override
    public void bindSeat(KroomSeatsAdapter.RadioSeatsViewHolder holder, int type) {
        if (seatsAdapter.seatMode == 8) {
            DrawItem item = (DrawItem) holder.customItem;

            int selectedUid = this.selectedUid;
            int drawState = this.drawState;
            SparseArray<KGuessUserInfo> guessInfos = this.guessInfos;

            // With no drawer, the overlay is hidden and the score reset before guess data is read;
            // tvStatus is not changed here.
            if(selectedUid == 0){
                item.actionLayout.setVisibility(View.INVISIBLE);
                item.seatHolder.tvScore.setText("0");
                item.seatHolder.tvScore.setBackgroundResource(R.drawable.shape_bg_gray9_r10);
                return;
            }

            // An empty seat gets the same reset as the no-drawer case.
            KRoomUserInfo current = item.seatHolder.userInfo;
            if(current == null){
                item.actionLayout.setVisibility(View.INVISIBLE);
                item.seatHolder.tvScore.setText("0");
                item.seatHolder.tvScore.setBackgroundResource(R.drawable.shape_bg_gray9_r10);
                return;
            }


            // 处理 当前绘画状态 消息
            if(current.getUid() == selectedUid){

                // On the drawer's seat the status icon is hidden, and the action area carries the
                // drawer's state instead.
                item.seatHolder.tvStatus.setVisibility(View.GONE);

                item.actionLayout.setVisibility(View.VISIBLE);
                // State 0 shows the topic-selection text on a blue background and hides the
                // animation if it was showing.
                if (drawState == 0) { // 选题中
                    item.actionLayout.setBackgroundResource(R.drawable.shape_bg_blue90_r3);
                    item.actionText.setText(HSingApplication.getStringRes(R.string.kroom_draw_select_topic));

                    if(item.actionAnim.getVisibility() == View.VISIBLE){
                        item.actionAnim.c();
                        item.actionAnim.setVisibility(View.INVISIBLE);
                    }

                    item.actionText.setVisibility(View.VISIBLE);
                }
                else if(drawState == 1 || drawState == 2){
                    // States 1 and 2 clear the background and start the animation. The visibility
                    // check keeps repeated binds from restarting it.
                    item.actionLayout.setBackgroundResource(0);

                    if(item.actionAnim.getVisibility() != View.VISIBLE){
                        item.actionText.setVisibility(View.INVISIBLE);

                        item.actionAnim.setVisibility(View.VISIBLE);
                        item.actionAnim.playAnimation();
                    }
                }
                else if(drawState == 3){
                    // State 3 hides both the animation and the text, while actionLayout stays
                    // visible from the step above.
                    if(item.actionAnim.getVisibility() == View.VISIBLE){
                        item.actionAnim.c();
                        item.actionAnim.setVisibility(View.INVISIBLE);
                    }

                    item.actionText.setVisibility(View.INVISIBLE);
                }

            }else{
                // Seats of other users hide the drawer overlay; the guess section below may show
                // actionLayout again.
                item.actionAnim.setVisibility(View.INVISIBLE);
                item.actionLayout.setVisibility(View.INVISIBLE);
            }

            // This runs after the drawer section, so a guess status of 1 or 2 can put a correct or
            // wrong badge on the drawer's seat as well.
            if(guessInfos == null){
                item.resetDefaultState();
            }
            else{
                item.seatHolder.tvStatus.setVisibility(View.GONE);
                // A user with no entry in the map gets the default score and status.
                KGuessUserInfo userInfo = guessInfos.get(current.getUid());
                if(userInfo == null){
                    item.resetDefaultState();
                }else {
                    // A user with a result shows its score on a yellow background instead of the
                    // gray "0".
                    item.seatHolder.tvScore.setText(String.valueOf(userInfo.score));
                    item.seatHolder.tvScore.setBackgroundResource(R.drawable.shape_bg_yellow_r10);

                    // Status 1 shows the correct icon on green, 2 the wrong icon on red, and 3
                    // resets to default. Any other value leaves actionLayout as the drawer section
                    // set it.
                    if(userInfo.status == 1){ // 正确
                        item.actionLayout.setVisibility(View.VISIBLE);
                        item.actionLayout.setBackgroundResource(R.drawable.shape_bg_green_r3);
                        item.actionText.setText(item.correctSpan);
                        item.actionText.setVisibility(View.VISIBLE);
                    }
                    else if(userInfo.status == 2){ // 错误
                        item.actionLayout.setVisibility(View.VISIBLE);
                        item.actionLayout.setBackgroundResource(R.drawable.shape_bg_red_r3);
                        item.actionText.setText(item.wrongSpan);
                        item.actionText.setVisibility(View.VISIBLE);
                    }
                    else if (userInfo.status == 3){
                        item.resetDefaultState();
                    }
                }

            }
        }
    }

    /**
     * Overlay views for one seat holder, inflated into the holder's item view, which must be a
     * RelativeLayout.
     */
    public static class DrawItem implements ISeatAdapter.CustomItem{

        public KroomSeatsAdapter.RadioSeatsViewHolder seatHolder;

        public FrameLayout actionLayout;
        public TextView actionText;
        public LottieAnimationView actionAnim;

        public Spannable blankSpan;

        public Spannable wrongSpan;

        public Spannable correctSpan;

        public DrawItem(KroomSeatsAdapter.RadioSeatsViewHolder holder){
            seatHolder = holder;

            // Inflating with the item view as root attaches the layout to it, so the three views
            // are then found inside itemView.
            View.inflate(holder.itemView.getContext(), R.layout.kroom_draw_recy_item_seat, (RelativeLayout) holder.itemView);
            actionLayout = holder.itemView.findViewById(R.id.llDrawAction);
            actionText = holder.itemView.findViewById(R.id.tvDrawAction);
            actionAnim = holder.itemView.findViewById(R.id.lavDrawAction);

            // Each span is a single space covered by an ImageSpan, so the TextView shows only the
            // icon.
            blankSpan = SpannableStringBuilder.valueOf(" ");
            blankSpan.setSpan(new ImageSpan(HSingApplication.getInstance(), R.drawable.kroom_draw_no_in_game), 0, blankSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The blank icon is put into tvStatus once here; resetDefaultState later only toggles
            // its visibility.
            holder.tvStatus.setText(blankSpan);

            wrongSpan = SpannableStringBuilder.valueOf(" ");
            wrongSpan.setSpan(new ImageSpan(HSingApplication.getInstance(), R.drawable.kroom_draw_item_guess_x), 0, wrongSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            correctSpan = SpannableStringBuilder.valueOf(" ");
            correctSpan.setSpan(new ImageSpan(HSingApplication.getInstance(), R.drawable.kroom_draw_item_guess_correct), 0, correctSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        /**
         * Default seat look: score "0" on gray with the status icon shown.
         */
        public final void resetDefaultState(){
            seatHolder.tvScore.setText("0");
            seatHolder.tvScore.setBackgroundResource(R.drawable.shape_bg_gray9_r10);
            seatHolder.tvStatus.setVisibility(View.VISIBLE);
        }

        /**
         * Removes actionLayout, the view this item's constructor found in the holder's item view.
         */
        @Override
        public void destroy() {
            ((RelativeLayout)seatHolder.itemView).removeView(actionLayout);
        }
    }
}
