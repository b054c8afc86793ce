/*
 * Shows the paged comment list for the item whose id arrives in the "param_usid" argument.
 * CommentPresenter loads the comments and handles praise, deletion and sub-comment loading, while
 * CommentAdapter renders the rows. Tapping a comment posted by the logged-in user asks to delete
 * it, and tapping anyone else's comment opens reply input in the host SongDetialsActivity. Two
 * LiveData streams from the presenter drive the UI: one updates the like state of a single visible
 * row, and the other replaces the whole list and can scroll it back to the top.
 */
package com.sq.dynamic.ui.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.km.base.ui.IPresenter;
import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.live.R;
import com.sq.base.ui.fragment.BaseLoadMoreFragment;
import com.sq.dynamic.contract.CommentPresenter;
import com.sq.dynamic.entity.CommentInfo;
import com.sq.dynamic.ui.CommentInputPopup;
import com.sq.dynamic.ui.activity.SongDetialsActivity;
import com.sq.dynamic.ui.adapter.CommentAdapter;
import com.sq.view.SqSvgaImageView;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;

public class CommentFragment extends BaseLoadMoreFragment<CommentInfo, CommentPresenter> implements View.OnClickListener{

    public static final int INITIAL_INDEX = 0;

    @Override
    public CommentPresenter createPresenter() {
        // The arguments must be set before the presenter is created. Bundle.getInt returns 0 when
        // the "param_usid" key is absent.
        Bundle bundle = getArguments();
        int usid = bundle.getInt("param_usid");
        return new CommentPresenter(usid);
    }

    @Override
    public BaseRecyAdapter<CommentInfo, BaseViewHolder> createAdapter() {
        CommentAdapter commentAdapter = new CommentAdapter();
        commentAdapter.onItemClickListener = new BaseRecyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyAdapter commentAdapter, View view, int position) {
                // The item is read through the fragment's adapter field, and the click position is
                // used directly as the item index.
                final CommentInfo info = (CommentInfo) adapter.getItem(position);
                if(info.from_info != null){
                    // A comment is the user's own when the sender's uid equals the logged-in uid;
                    // only such comments get the delete prompt.
                    if(info.from_info.uid == HSingApplication.getInstance().getUid()){
                        RcConfirmDialog confirmDialog = new RcConfirmDialog(getActivity());
                        confirmDialog.message = HSingApplication.getStringRes(R.string.delete_comment_tips);
                        confirmDialog.positiveText = HSingApplication.getStringRes(R.string.confirm);
                        // Deletion happens only from the positive button; the cancel listener does
                        // nothing and lets the dialog close.
                        confirmDialog.positiveListener = new GTDialogInterface.OnClickListener() {
                            @Override
                            public void onClick(RcDialog gtdialog, int which) {
                                ((CommentPresenter)presenter).deleteMyComment(info);
                                ReportUtil.recordClick(370);
                            }
                        };
                        confirmDialog.negativeText = HSingApplication.getStringRes(R.string.cancel);
                        confirmDialog.negativeListener = new GTDialogInterface.OnClickListener() {
                            @Override
                            public void onClick(RcDialog gtdialog, int which) {
                            }
                        };
                        confirmDialog.show();
                        ReportUtil.recordClick(369);
                    }else{
                        // This guard returns before the host activity is cast and used, so no
                        // input is shown once the fragment is no longer active.
                        if(!isActive()){
                            return;
                        }
                        // The action targets this comment: the sender's uid, the comment id and
                        // the sender's nick become the reply target.
                        CommentInputPopup.CommentAction action = new CommentInputPopup.CommentAction(info.from_info.uid, info.id, info.from_info.nick);
                        ((SongDetialsActivity)getActivity()).showCommentInput(action,368);
                        ReportUtil.recordClick(367);
                    }
                }
            }
        };
        commentAdapter.clickListener = new CommentAdapter.ClickListener() {
            @Override
            public void onMoreClick(CommentInfo commentInfo) {
                ((CommentPresenter)presenter).loadCommentComment(commentInfo);
            }

            @Override
            public void onLikeClick(CommentInfo commentInfo) {
                // A value of 0 means not yet liked, so the tap praises the comment; any other
                // value unpraises it.
                if(commentInfo.is_praise == 0){
                    ((CommentPresenter)presenter).praiseComment(commentInfo);
                    ReportUtil.recordClick(365);
                }else{
                    ((CommentPresenter)presenter).unpraiseComment(commentInfo);
                }

            }

            @Override
            public void onReply(String commentId, String targetuserId, String targetuserName) {
                if(!isActive()){
                    return;
                }
                // CommentTextView reports ids as strings, so they are converted back to longs with
                // parseLongSafe. Unlike the item-click path, 0 is passed as the second argument
                // here.
                CommentInputPopup.CommentAction action = new CommentInputPopup.CommentAction(Utils.parseLongSafe(targetuserId), Utils.parseLongSafe(commentId), targetuserName);
                ((SongDetialsActivity)getActivity()).showCommentInput(action,0);
            }
        };

        return commentAdapter;
    }

    @Override
    public void showLoading() {
        super.showLoading();
        ReportUtil.recordClick(372);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Emits one CommentInfo after its like state changes. indexOf finds the row using
        // CommentInfo equality, and only a holder that is currently laid out gets updated;
        // findViewHolderForAdapterPosition returns null for rows that are off screen.
        presenter.commentLiveData.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                CommentInfo info = (CommentInfo) o;
                int index = adapter.items.indexOf(info);
                if (index >= 0) {
                    BaseViewHolder holder = (BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(index);
                    if (holder != null && holder.getLayoutPosition() >= 0) {
                        // The liked state chooses which arguments are passed to the adapter's like
                        // animation on the ivLike view.
                        if (info.is_praise == 1) {
                            ((CommentAdapter) adapter).playLikeAnimation(100, true, (SqSvgaImageView) holder.findView(R.id.ivLike));
                        } else {
                            ((CommentAdapter) adapter).playLikeAnimation(0, false, (SqSvgaImageView) holder.findView(R.id.ivLike));

                        }
                        holder.setSelected(R.id.tvLike, info.is_praise==1);
                        holder.setSelected(R.id.ivLike, info.is_praise==1);

                        // Counts of zero or below are shown as "0"; for example, -1 is displayed
                        // as 0 instead of being passed to formatNumber.
                        holder.setText2(R.id.tvLike, info.sc_praise<=0? "0" : Utils.formatNumber(info.sc_praise, 999));
                    }
                }
            }
        });
        // Each emission replaces the adapter's data with the presenter's current list. The emitted
        // Boolean only decides scrolling: true jumps to the first row, while null or false keeps
        // the current position.
        presenter.listChangedLiveData.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                Boolean isForce = (Boolean) o;
                adapter.setData(presenter.datas.getValue());
                if(isForce != null && isForce){
                    recyclerView.scrollToPosition(0);
                }

            }
        });
        // The cast assumes the no-data view sits in a FrameLayout; it centres the view
        // horizontally 180dp below the top.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)noDataView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = ViewUtil.dp2px(180.0F);
        noDataView.setLayoutParams(layoutParams);
    }


}
