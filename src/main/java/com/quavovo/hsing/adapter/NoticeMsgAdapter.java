/*
 * Renders Notice items in item_notice_msg rows with a shared header of avatar, nick and relative
 * time, all of which open the sender's user space. A first switch on window_type chooses the
 * preview on the right: text, an image loaded from window_content, or song text. A second switch
 * on noticeType, fixed when the adapter is built, chooses the content text and the buttons. Type 1
 * gives HTML content with reply and private-message handlers, types 2 and 4 give plain text with
 * the buttons hidden, and type 5 gives a gift line with a thank-you text message and a gift-rank
 * screen. Reply taps go to the caller through OnReplyListener.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.live.R;
import com.sq.dynamic.ui.activity.GiftRankActivity;
import com.sq.dynamic.ui.activity.SongDetialsActivity;
import com.sq.image.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.PrivateChatActivity;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.model.Notice;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.ImUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.RoundImageView;
import com.quavovo.hsing.views.RoundImageView1;

/**
 * 通知消息适配器
 */

public class NoticeMsgAdapter extends BaseRecyAdapter {
    public Context context;
    /**
     * Fixed for the adapter's lifetime, so every row takes the same branch of the second switch in
     * onBindItemViewHolder.
     */
    public int noticeType;//5-赠送礼物
    /**
     * Set by the caller. While it is null, reply taps do nothing.
     */
    public OnReplyListener replyListener;

    public NoticeMsgAdapter(Context context, int noticeType) {
        this.context = context;
        this.noticeType = noticeType;
    }

    @Override
    public void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, Object object) {
        final Notice notice = (Notice) object;
        final NoticeMsgViewHolder vh = (NoticeMsgViewHolder)viewHolder;

        ImageLoader.Holder.INSTANCE.loader.displayImage(notice.avatar, vh.avatarImage);
        vh.nickText.setText(notice.nick);
        vh.timeText.setText(DateUtil.formatRelativeDate(context, notice.time));
        // One listener is shared by the avatar, time and nick, so all three open the same user
        // space.
        View.OnClickListener userClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserSpaceActivity.start(context, notice.fromUid);
            }
        };
        vh.avatarImage.setOnClickListener(userClickListener);
        vh.timeText.setOnClickListener(userClickListener);
        vh.nickText.setOnClickListener(userClickListener);
        // Opens song details for sc_usid whatever window_type is, so the image and song previews
        // lead to the same screen.
        vh.endLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SongDetialsActivity.start(context, notice.sc_usid, notice.fromUid);
            }
        });
        // There is no default branch. A window_type outside 0 to 2 leaves the preview visibilities
        // from the holder's previous row.
        switch (notice.window_type) {
            case 0:
                vh.commentImage.setVisibility(View.GONE);
                vh.commentSong.setVisibility(View.GONE);
                vh.commentText.setVisibility(View.VISIBLE);
                vh.commentText.setText(notice.window_content);
                break;
            case 1:
                vh.commentImage.setVisibility(View.VISIBLE);
                vh.commentSong.setVisibility(View.GONE);
                vh.commentText.setVisibility(View.GONE);
                ImageLoader.Holder.INSTANCE.loader.displayImage(notice.window_content, vh.commentImage);
                break;
            case 2:
                vh.commentImage.setVisibility(View.GONE);
                vh.commentSong.setVisibility(View.VISIBLE);
                vh.commentText.setVisibility(View.GONE);
                vh.commentSong.setText(notice.window_content);
                break;
        }
        switch (noticeType) {
            case 1:
                vh.replyButton.setVisibility(View.VISIBLE);
                vh.sendMsgButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PrivateChatActivity.start(context, notice.fromUid);
                    }
                });
                vh.replyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (replyListener != null) {
                            replyListener.onReply(notice.fromUid, notice.to_sc_id, notice.sc_usid, notice.nick);
                        }
                    }
                });
                // Only content_first is parsed as HTML. content_second is appended as plain text
                // after it.
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                spannableStringBuilder.append(Html.fromHtml(notice.content_first));
                spannableStringBuilder.append(notice.content_second);
                vh.contentText.setText(spannableStringBuilder);
                break;
            case 2:
            case 4:
                // All three buttons are hidden and the two content parts are joined as plain text,
                // with no HTML parsing.
                vh.thankButton.setVisibility(View.GONE);
                vh.sendMsgButton.setVisibility(View.GONE);
                vh.replyButton.setVisibility(View.GONE);
                vh.contentText.setText(notice.content_first + notice.content_second);
                break;
            case 5:
                vh.replyButton.setVisibility(View.GONE);
                // With gift_name "Rose" and num 3 this gives "Rose x3". It and the charm value
                // fill send_gift_msg, and the result is then parsed as HTML.
                String giftStr = notice.gift_name + " x" + notice.num;
                String charmStr = notice.charm + "";
                vh.contentText.setText(Html.fromHtml(Utils.formatString(HSingApplication.getStringRes(R.string.send_gift_msg), giftStr, charmStr)));
                vh.thankButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImUtil imUtil = ImUtil.getInstance();
                        // The thank-you goes out as a text message to the gift sender.
                        imUtil.sendText(notice.fromUid, Utils
                                .formatString(HSingApplication.getStringRes(R.string.thank_for_send_gift),
                                        notice.gift_name), null);
                    }
                });
                vh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Calls the start method on the Kotlin companion object of
                        // GiftRankActivity. It passes toUid, while the other handlers use fromUid.
                        GiftRankActivity.Companion.start(context, notice.sc_usid, notice.toUid);
                    }
                });
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_notice_msg,
                parent, false);
        return new NoticeMsgViewHolder(view);
    }

    public class NoticeMsgViewHolder extends RecyclerView.ViewHolder {
        public RoundImageView avatarImage;
        public TextView contentText, commentText, commentSong, nickText, timeText, sendMsgButton, replyButton, thankButton;
        public RoundImageView1 commentImage;
        public RelativeLayout endLayout;

        public NoticeMsgViewHolder(View itemView) {
            super(itemView);
            avatarImage = itemView.findViewById(R.id.riv_user_avatar);
            commentText = itemView.findViewById(R.id.tv_comment_text);
            commentImage = itemView.findViewById(R.id.iv_comment_image);
            commentSong = itemView.findViewById(R.id.tv_comment_song);
            endLayout = itemView.findViewById(R.id.rl_end);
            nickText = itemView.findViewById(R.id.tv_user_nick);
            timeText = itemView.findViewById(R.id.tv_time);
            contentText = itemView.findViewById(R.id.tv_text);
            sendMsgButton = itemView.findViewById(R.id.tv_send_msg);
            // These defaults are applied once per holder, not on each bind. The bind code never
            // sets sendMsgButton or thankButton to VISIBLE.
            sendMsgButton.setVisibility(View.GONE);
            sendMsgButton.setText(HSingApplication.getStringRes(R.string.private_message));
            replyButton = itemView.findViewById(R.id.tv_reply);
            replyButton.setText(HSingApplication.getStringRes(R.string.recovery));
            thankButton = itemView.findViewById(R.id.tv_thank);
            thankButton.setVisibility(View.GONE);
            thankButton.setText(HSingApplication.getStringRes(R.string.thank));
            LinearLayout contentLayout = itemView.findViewById(R.id.ll_content);
        }
    }

    /**
     * Called with fromUid, to_sc_id, sc_usid and nick from the tapped Notice, in that order.
     */
    public interface OnReplyListener {
        void onReply(int uid, int toUserScId, int scId, String name);
    }
}
