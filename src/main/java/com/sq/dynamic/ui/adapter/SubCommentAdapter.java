/*
 * Shows sub-comment rows built from SubCommentInfo items. Holder creation inflates the row layout
 * once and wires the avatar, like and comment-text listeners. Binding fills in the time, like
 * count, liked state, sender avatar and nick, and the comment text. A comment is drawn as a reply
 * only when its type is 1 and it has a target user; otherwise it is plain text. Tapping the avatar
 * opens the sender's user space.
 */
package com.sq.dynamic.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.live.R;
import com.sq.dynamic.entity.FromUserInfo;
import com.sq.dynamic.entity.SubCommentInfo;
import com.sq.image.ImageLoader;
import com.sq.view.commend.Comment;
import com.sq.view.commend.CommentTextView;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.BorderRoundImageView;

public class SubCommentAdapter extends BaseRecyAdapter {

    public interface ClickListener {
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createSubCommentHolder(parent);
    }

    public BaseViewHolder createSubCommentHolder(ViewGroup parent) {
        // Listeners attached here are set once per holder and read the holder's current position
        // when clicked, so they stay correct after the holder is recycled.
        final BaseViewHolder holder = new BaseViewHolder(parent, R.layout.song_recy_item_sub_comment);
        BorderRoundImageView rv = (BorderRoundImageView) holder.findView(R.id.ivAvatar);
        // The border width is zeroed once at creation, so binding does not need to reset it.
        rv.setmBorder(0);
        holder.setOnClickListener(R.id.llLike, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        holder.setOnClickListener(R.id.ivAvatar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The layout position counts header rows, so the header count is subtracted to get
                // the item index; with one header, layout position 3 maps to item 2. The sender's
                // uid is narrowed to int by the cast before the user space is opened.
                SubCommentInfo commentInfo = (SubCommentInfo) getItem(holder.getLayoutPosition() - getHeaderCount());
                if (commentInfo.cc_from_info != null) {
                    UserSpaceActivity.start(v.getContext(),(int)  commentInfo.cc_from_info.uid);
                }
            }
        });
        CommentTextView textView = (CommentTextView) holder.findView(R.id.tvComment);

        textView.setClickLister(new CommentTextView.ClickLister() {
            @Override
            public void onUserClick(String comment_id, String target_name, String target_id) {
            }
        });
        return holder;
    }


    @Override
    public void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, Object o) {
        BaseViewHolder vh = (BaseViewHolder) holder;
        SubCommentInfo info = (SubCommentInfo) o;
        ImageView ivAvatar = (ImageView) vh.findView(R.id.ivAvatar);
        // sc_time is multiplied by a long literal, so the product is computed in long arithmetic;
        // for example, 1,700,000,000 becomes 1,700,000,000,000 without int overflow.
        vh.setText2(R.id.tvTime, DateUtil.formatTime(info.sc_time * 1000L));
        TextView tvLike = (TextView) vh.findView(R.id.tvLike);
        // Counts above 999 are shown in the shortened form Utils.formatNumber gives.
        tvLike.setText(Utils.formatNumber(info.sc_praise, 999));

        // Only the value 1 counts as liked, and any other value clears the selection; the text and
        // the icon share the same state.
        vh.setSelected(R.id.tvLike, info.is_praise == 1);
        vh.setSelected(R.id.ivLike, info.is_praise == 1);
        FromUserInfo userInfo = info.cc_from_info;
        // The avatar and nick are set only when sender info is present.
        if (userInfo != null) {
            ImageLoader.Holder.INSTANCE.loader.displayImage(userInfo.avatar, ivAvatar);
            vh.setText2(R.id.tvUserNick, userInfo.nick);
        }
        // A reply needs both type 1 and a non-null target user. The Comment model carries the
        // replied-to comment id and the target's uid and nick as strings, so CommentTextView can
        // render the target user in the text.
        if (info.type==1&&info.cc_to_info!=null){
            CommentTextView textView = (CommentTextView) vh.findView(R.id.tvComment);

            Comment comment = new Comment();
            comment.content = info.sc_content;
            comment.commendId =String.valueOf(info.to_sc_id) ;
            comment.targetuserId = String.valueOf(info.cc_to_info.uid) ;
            comment.targetuserName =info.cc_to_info.nick;
            textView.setCommend(comment);
        }else {
            vh.setText2(R.id.tvComment, info.sc_content);
        }
    }
}
