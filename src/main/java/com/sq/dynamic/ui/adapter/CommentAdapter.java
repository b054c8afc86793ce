/*
 * Binds a list of top-level comments. Each row holds a nested RecyclerView of replies, fed by a
 * FollowCommentAdapter that belongs to that row's Holder. Click handlers are attached once per
 * holder, and at click time they look up the current item by adapter position minus the header
 * count. Like and expand-more taps go to the caller's ClickListener, while an avatar tap opens the
 * author's user space directly. playLikeAnimation drives the like icon as an SVGA image held at 0%
 * for not liked or 100% for liked.
 */
package com.sq.dynamic.ui.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.live.R;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.sq.dynamic.entity.CommentInfo;
import com.sq.dynamic.entity.FromUserInfo;
import com.sq.dynamic.entity.SubCommentInfo;
import com.sq.image.ImageLoader;
import com.sq.view.SqSvgaImageView;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.BorderRoundImageView;
import com.quavovo.hsing.views.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseRecyAdapter {
    /**
     * May be null, in which case like and expand taps do nothing. On each bind it is also copied
     * into that row's reply adapter.
     */
    public ClickListener clickListener;

    /**
     * Callbacks for row actions; onMoreClick and onLikeClick receive the CommentInfo of the tapped
     * row.
     */
    public interface ClickListener {
        void onReply(String topicId, String toId, String toNick);

        void onMoreClick(CommentInfo commentInfo);

        void onLikeClick(CommentInfo commentInfo);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(final ViewGroup parent, final int viewType) {
        return newHolder(parent);
    }

    /**
     * Holders are recycled across items, so the listeners resolve their comment from the holder's
     * position when tapped, not when created.
     */
    public BaseViewHolder newHolder(ViewGroup parent) {
        final Holder mHolder = new Holder(parent, R.layout.song_recy_item_comment);

        // Turning off nested scrolling lets the outer list take the scroll gestures, and the
        // wrap-content layout manager sizes the reply list to its children.
        RecyclerView recyclerView = (RecyclerView) mHolder.findView(R.id.llConment);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter((mHolder.replyAdapter));
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(parent.getContext()));

        BorderRoundImageView avatar = (BorderRoundImageView) mHolder.findView(R.id.ivAvatar);
        avatar.setmBorder(0);
        // Puts a new holder's like icon at 0%, which also loads the asset the first time.
        playLikeAnimation(0, false, (SqSvgaImageView) mHolder.findView(R.id.ivLike));
        mHolder.replyAdapter.onItemClickListener = new BaseRecyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final BaseRecyAdapter baseRecyAdapter, final View view, final int i) {
                FollowCommentAdapter adapter =  mHolder.replyAdapter;
                // Only the null entry, the expand row added during bind, calls onMoreClick; taps
                // on real replies do nothing here.
                Object ccInfo = adapter.getItem(i);
                // the null entry is the "expand more comments" row
                if (ccInfo == null) {
                    if (clickListener != null) {
                        // Subtracting the header count turns an adapter position into a data
                        // index; with one header, for example, position 3 maps to item 2.
                        CommentInfo commentInfo = (CommentInfo) getItem(mHolder.getAdapterPosition() - getHeaderCount());
                        clickListener.onMoreClick(commentInfo);
                    }
                }
            }
        };

        mHolder.setOnClickListener(R.id.llLike, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (clickListener != null) {
                    CommentInfo commentInfo = (CommentInfo) getItem(mHolder.getLayoutPosition() - getHeaderCount());
                    clickListener.onLikeClick(commentInfo);
                }
            }
        });

        mHolder.setOnClickListener(R.id.ivAvatar, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                CommentInfo commentInfo = (CommentInfo) getItem(mHolder.getLayoutPosition() - getHeaderCount());
                // Opens the comment author's user space and records click 366.
                UserSpaceActivity.start(v.getContext(), (int) commentInfo.from_info.uid);
                ReportUtil.recordClick(366);
            }
        });

        return mHolder;
    }

    @Override
    public void onBindItemViewHolder(@NonNull final RecyclerView.ViewHolder baseViewHolder, final Object item) {
        final BaseViewHolder bvh = (BaseViewHolder) baseViewHolder;
        CommentInfo commentInfo = (CommentInfo) item;

        ImageView ivAvatar = (ImageView) bvh.findView(R.id.ivAvatar);
        // sc_time holds seconds. Multiplying by 1000L does the millisecond conversion in long
        // arithmetic, so large timestamps do not overflow an int.
        bvh.setText2(R.id.tvTime, DateUtil.formatTime(commentInfo.sc_time * 1000L));
        bvh.setText2(R.id.tvComment, commentInfo.sc_content);
        TextView tvLike = (TextView) bvh.findView(R.id.tvLike);
        int praise = ((CommentInfo) item).sc_praise;
        // A count of zero or below shows "0"; any other count goes through Utils.formatNumber with
        // 999.
        tvLike.setText(praise <= 0 ? "0" : (Utils.formatNumber(praise, 999)));
        ((Holder) bvh).mIvInTheRoom.setVisibility(View.GONE);
        ((Holder) bvh).onLineText.setVisibility(View.GONE);
        FromUserInfo from_info = commentInfo.from_info;
        // Both indicators are hidden first, so a recycled row cannot keep one from an earlier
        // item. Being in a room takes precedence; otherwise the online text shows only when
        // online[0] is 0.
        if (from_info.in_room != 0) {
            ((Holder) bvh).mIvInTheRoom.setVisibility(View.VISIBLE);
        } else if (null != from_info.online) {
            ((Holder) bvh).onLineText.setVisibility(from_info.online[0] == 0 ? View.VISIBLE : View.GONE);
        }

        // A liked comment (is_praise 1) jumps to the 100% frame and any other to 0%, without
        // playing the animation.
        playLikeAnimation(commentInfo.is_praise == 1 ? 100 : 0, false, (SqSvgaImageView) bvh.findView(R.id.ivLike));
        bvh.setSelected(R.id.tvLike, ((CommentInfo) item).is_praise == 1);
        bvh.setSelected(R.id.ivLike, ((CommentInfo) item).is_praise == 1);

        FromUserInfo fromUserInfo = commentInfo.from_info;
        if (null != fromUserInfo) {
            ImageLoader.Holder.INSTANCE.loader.displayImage(fromUserInfo.avatar, ivAvatar);
            bvh.setText2(R.id.tvUserNick, fromUserInfo.nick);
        }

        RecyclerView llComment = (RecyclerView) bvh.findView(R.id.llConment);
        List<SubCommentInfo> commentInfos = commentInfo.ccList;
        // With no replies the list is hidden and the reply adapter is cleared, so a recycled row
        // does not show an earlier comment's replies.
        if (commentInfos == null || commentInfos.size() <= 0) {
            llComment.setVisibility(View.GONE);
            ((Holder) bvh).replyAdapter.clearData();
        } else {
            llComment.setVisibility(View.VISIBLE);
            // Copying the list means the null marker appended below never enters
            // commentInfo.ccList.
            ArrayList<SubCommentInfo> childs = new ArrayList<>(commentInfo.ccList);
            String moreStr = HSingApplication.getStringRes(R.string.expansion_comment);
            // The expand row is added only when the total sc_comments is larger than the loaded
            // replies. With three or fewer loaded the text includes the remainder: for example, 10
            // total with 3 loaded shows 7. Otherwise the generic expansion text is used.
            if (commentInfo.sc_comments > childs.size()) {
                if (childs.size() <= 3) {
                    moreStr = Utils.formatString(HSingApplication.getStringRes(R.string.expansion_comment_num), commentInfo.sc_comments - childs.size());
                }

                // a null entry is shown as the "expand more comments" row
                SubCommentInfo more = null;
                childs.add(more);
                ((Holder) bvh).replyAdapter.expansionText = moreStr;
            }

            ((Holder) bvh).replyAdapter.setData(childs);
            ((Holder) bvh).replyAdapter.clickListener = clickListener;
        }
    }

    /**
     * Each row owns its own reply adapter, so nested lists never share data between rows.
     */
    public static class Holder extends BaseViewHolder {
        public ImageView mIvInTheRoom;
        public TextView onLineText;

        public FollowCommentAdapter replyAdapter = new FollowCommentAdapter();

        public Holder(@NonNull final ViewGroup parent, final int layoutId) {
            super(parent, layoutId);
            mIvInTheRoom = (ImageView) itemView.findViewById(R.id.iv_in_the_room);
            onLineText = (TextView) itemView.findViewById(R.id.tv_on_line);
            // The online label is set once, when the holder is created; binding only toggles its
            // visibility.
            onLineText.setText(HSingApplication.getStringRes(R.string.online));
        }
    }
    /**
     * Position is a target percentage. When an SVGA drawable is already loaded it steps there at
     * once; otherwise it loads the asset and steps in onComplete. With animationCancel true it
     * skips stepping and plays the animation instead. Both callbacks are replaced on each call, so
     * they use the latest arguments.
     */
    public void playLikeAnimation(final int position, boolean animationCancel, SqSvgaImageView svgaImageView) {
        final SqSvgaImageView ivLike = svgaImageView;
        ivLike.setCallback(new SVGACallback() {
            @Override
            public void onStep(final int currentFrame, final double percentage) {

            }

            @Override
            public void onFinished() {
                // When playback ends, the icon is held on its last frame so the liked state stays
                // visible.
                ivLike.stepToPercentage(100.0, false);
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onRepeat() {

            }
        });

        ivLike.setLoadFileCallBack(new SqSvgaImageView.LoadFileCallBack() {
            @Override
            public void onComplete() {
                if (!animationCancel) {
                    ivLike.stepToPercentage(position, false);
                }
            }
        });

        Drawable drawable = ivLike.getDrawable();
        if (null != drawable && drawable instanceof SVGADrawable) {
            if (!animationCancel) {
                ivLike.stepToPercentage(position, false);
            }
        } else {
            // The first load comes from assets, and the step to position waits for the onComplete
            // callback above.
            ivLike.setFromAssets("svga/dynamic/moment_like.svga");
        }
        // animationCancel true plays the full like animation, which onFinished then holds at 100%.
        if (animationCancel) {
            ivLike.startAnimation();
        }
    }
}
