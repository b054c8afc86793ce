/*
 * Shows one row per Notice from a load-more list, with the sender's avatar, nick, formatted time
 * and a fixed text line. onCreateItemViewHolder inflates item_new_fans and NoticeMsgViewHolder
 * looks up its child views once. bindItem then fills those views from the Notice that getItem
 * returns for the position. Tapping the button shows RcProgressDialog and calls
 * NewFocusFansUtil.subscribe for the sender, and tapping the row opens the sender's
 * UserSpaceActivity.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.km.live.R;
import com.sq.image.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.model.Notice;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.NewFocusFansUtil;
import com.quavovo.hsing.views.RcProgressDialog;
import com.quavovo.hsing.views.RoundImageView;

/**
 * 新粉丝
 */

public class NewFansAdapter extends BasicLoadMoreRecyclerAdapter<Notice>{
    /**
     * Used to inflate rows, to show the progress dialog and to start UserSpaceActivity from click
     * handlers.
     */
    public Context context;

    public NewFansAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_new_fans,
                parent, false);
        return new NoticeMsgViewHolder(view);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        // When getItem returns null nothing is bound, so a recycled holder keeps the views and
        // listeners from its previous row.
        final Notice notice = getItem(position);
        if (notice != null) {
            NoticeMsgViewHolder vh = (NoticeMsgViewHolder) holder;
            ImageLoader.Holder.INSTANCE.loader.displayImage(notice.avatar, vh.avatarImage);
            vh.nickText.setText(notice.nick);
            vh.timeText.setText(DateUtil.formatTime(notice.time));
            vh.contentText.setText(HSingApplication.getStringRes(R.string.chat_follow_you));
            // is_follow picks the look: true gives shape_no_follow with grey text, false gives
            // shape_bg_store_buy with white text.
            vh.followButton.setBackgroundResource(notice.is_follow ? R.drawable.shape_no_follow : R.drawable.shape_bg_store_buy);
            vh.followButton.setTextColor(notice.is_follow ? Color.parseColor("#D1D0DC") : Color.WHITE);
            // The label comes from the button's enabled state: enabled shows the follow string,
            // disabled shows already_focus.
            vh.followButton.setText(HSingApplication.getStringRes(vh.followButton.isEnabled() ? R.string.follow : R.string.already_focus));
            vh.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is shown before the subscribe request, so it is up while the
                    // request is in progress.
                    RcProgressDialog.show(context);
                    NewFocusFansUtil.getInstance().subscribe(notice.fromUid, 3103);
                }
            });
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // notice is final, so each row's handler keeps the uid of the Notice it was
                    // bound to.
                    UserSpaceActivity.start(context, notice.fromUid);
                }
            });
        }
    }

    public class NoticeMsgViewHolder extends RecyclerView.ViewHolder {
        public RoundImageView avatarImage;
        public TextView contentText, nickText, timeText;
        public TextView followButton;

        public NoticeMsgViewHolder(View itemView) {
            super(itemView);
            avatarImage = itemView.findViewById(R.id.riv_user_avatar);
            followButton = itemView.findViewById(R.id.tv_follow);
            nickText = itemView.findViewById(R.id.tv_user_nick);
            timeText = itemView.findViewById(R.id.tv_time);
            contentText = itemView.findViewById(R.id.tv_text);
            LinearLayout contentLayout = itemView.findViewById(R.id.ll_content);
        }
    }
}
