/*
 * Shows a game's score ranking, one row per user with a rank, avatar, nickname, formatted score
 * and follow button. The rank comes from the row position, so the order of the supplied list is
 * the ranking order. Tapping the avatar opens that user's space. Tapping follow on a user not yet
 * followed subscribes through the native room interface and the follow utility. The button's look
 * depends on whether the row is the current user and on the item's subs flag.
 */
package com.quavovo.hsing.adapter;

import JNI.pack.KRoomJNI;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.image.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.model.DrawGameGradeUserItem;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.NewFocusFansUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.RoundImageView;

import java.util.ArrayList;

public class DrawGameGradeAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * The list is kept by reference, not copied, and getItemCount reads its current size; the
     * caller must notify the adapter after changing it.
     */
    public ArrayList<DrawGameGradeUserItem> items;

    public DrawGameGradeAdapter(Context context, ArrayList<DrawGameGradeUserItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final DrawGameGradeUserItem item = items.get(position);
        GameGradeViewHolder holder = (GameGradeViewHolder) viewHolder;
        holder.nickText.setText(item.getNick());
        ImageLoader.Holder.INSTANCE.loader.displayImage(item.getAvatar(), holder.avatarView);
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent(context, UserSpaceActivity.class);
                intent.putExtra("key_uid", item.getUid());
                ActivityUtil.startActivitySafely(context, intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        holder.gradeText.setText(Utils.formatString(HSingApplication.getStringRes(R.string.game_score), item.getScore()));
        // Rank is position + 1, so the first row is rank 1. Ranks 1 to 3 show a medal drawable
        // with empty text; every other rank clears the drawable and shows the number. Both parts
        // are set in each branch because recycled holders would otherwise keep the previous row's
        // medal or number.
        switch (position + 1) {
            case 1:
                holder.rankingText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.grade_1, 0, 0, 0);
                holder.rankingText.setText("");
                break;
            case 2:
                holder.rankingText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.grade_2, 0, 0, 0);
                holder.rankingText.setText("");
                break;
            case 3:
                holder.rankingText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.grade_3, 0, 0, 0);
                holder.rankingText.setText("");
                break;
            default:
                holder.rankingText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                // The expression evaluates left to right, so the addition happens before string
                // conversion: position 4 gives "5", not "41".
                holder.rankingText.setText(position + 1 + "");
                break;
        }

        // 自己不可关注,他人展示关注部分
        if (item.getUid() == HSingApplication.getInstance().getUid()) {
            // The current user's own row gets a disabled, background-free button in grey with the
            // oneself text.
            holder.followButton.setEnabled(false);
            holder.followButton.setBackgroundResource(0);
            holder.followButton.setTextColor(Color.parseColor("#8c8995"));
            holder.followButton.setText(HSingApplication.getStringRes(R.string.oneself));
        } else {
            // Other users start as a disabled button reading has_focused; only when subs is 0 is
            // the button enabled, relabelled as focus and given a click listener.
            holder.followButton.setEnabled(false);
            holder.followButton.setBackgroundResource(R.drawable.selector_room_follow_bg);
            holder.followButton.setTextColor(Color.WHITE);
            holder.followButton.setText(HSingApplication.getStringRes(R.string.has_focused));
            if (item.getUid() != HSingApplication.getInstance().getUid() && item.getSubs() == 0) {
                holder.followButton.setEnabled(true);
                holder.followButton.setText(HSingApplication.getStringRes(R.string.focus));
                holder.followButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // Records click event 267, then sends the subscribe both to the native
                        // room layer and to NewFocusFansUtil with source code 3103.
                        ReportUtil.recordClick(267);
                        // 关注行为
                        KRoomJNI.subcribe(item.getUid());
                        NewFocusFansUtil.getInstance().subscribe(item.getUid(), 3103);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_draw_game_grade, viewGroup, false);
        return new GameGradeViewHolder(view);
    }

    /**
     * Caches the row's five views once per created row so bindings avoid repeated findViewById
     * calls.
     */
    public class GameGradeViewHolder extends RecyclerView.ViewHolder {
        public TextView rankingText;
        public RoundImageView avatarView;
        public TextView nickText;
        public TextView gradeText;
        public TextView followButton;

        public GameGradeViewHolder(View itemView) {
            super(itemView);
            rankingText = (TextView) itemView.findViewById(R.id.tv_ranking);
            avatarView = (RoundImageView) itemView.findViewById(R.id.riv_user_avater);
            nickText = (TextView) itemView.findViewById(R.id.tv_user_name);
            gradeText = (TextView) itemView.findViewById(R.id.tv_grade1);
            followButton = (TextView) itemView.findViewById(R.id.tv_follow);
        }
    }
}
