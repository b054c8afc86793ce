/*
 * Lists the sub-comments under a comment, where a null entry stands for an "expand more" row.
 * getItemType gives null entries type 1. onCreateItemViewHolder styles that type as a wrap-width,
 * vertically centred link with an icon, and binding fills it with expansionText. Real entries
 * become a Comment with an author and an optional reply target for CommentTextView. User taps on
 * that view reach clickListener through FollowCommentAdapter$1.
 */
package com.sq.dynamic.ui.adapter;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.live.R;
import com.sq.dynamic.entity.SubCommentInfo;
import com.sq.view.commend.Comment;
import com.sq.view.commend.CommentTextView;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.BaseViewHolder;

public class FollowCommentAdapter extends BaseRecyAdapter {
    public String expansionText = HSingApplication.getStringRes(R.string.expansion_comment);
    /**
     * This uses CommentAdapter's listener type. It is read at the moment a name is tapped and may
     * be null.
     */
    public CommentAdapter.ClickListener clickListener;


    @Override
    public void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder holderBase, Object t) {
        BaseViewHolder holder = (BaseViewHolder) holderBase;
        SubCommentInfo subCommentInfo = (SubCommentInfo) t;

        if(subCommentInfo == null){//展开更多
            holder.setText2(R.id.tvComment, expansionText);
        }else{
            Comment comment = new Comment();
            // The comment id is taken from to_sc_id.
            comment.commendId = String.valueOf(subCommentInfo.to_sc_id);
            comment.content = subCommentInfo.sc_content;
            // When cc_from_info is null, the author fields are left unset.
            if(subCommentInfo.cc_from_info !=null){
                comment.userId = String.valueOf(subCommentInfo.cc_from_info.uid);
                comment.userName = subCommentInfo.cc_from_info.nick;
            }
            // Only type 1 entries that carry a target user get a reply target. All other entries
            // render without one.
            if(subCommentInfo.type == 1 && subCommentInfo.cc_to_info != null){
                comment.targetuserId = String.valueOf(subCommentInfo.cc_to_info.uid);
                comment.targetuserName = subCommentInfo.cc_to_info.nick;
            }
            ((CommentTextView) holder.findView(R.id.tvComment)).setCommend(comment);
            ((CommentTextView) holder.findView(R.id.tvComment)).setClickLister(new FollowCommentAdapter$1(this));

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = new BaseViewHolder(parent,R.layout.song_layout_sub_comment);
        // Styling is applied once, at creation. Because holders are pooled by view type, type 1
        // holders are reused only for the expand row.
        if(viewType == 1){
            TextView textView = ((TextView) holder.findView(R.id.tvComment));
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0, R.drawable.expansion_comment,0);
            holder.setTextColorRes(R.id.tvComment,R.color.color_9587f5);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setLayoutParams(lp);
        }
        return holder;
    }

    @Override
    public int getItemType(int position) {
        return getItem(position) == null ? 1 : 0;
    }


}
