/*
 * Lists notices of one message type, passed in under "bundle_msg_type", and lets the user reply
 * from a notice row. The adapter calls onReply, which opens a CommentInputPopup. The popup's send
 * handler posts the comment through SongActionCore, and onCommentAdded shows a toast when the
 * matching result arrives. onViewCreated installs an empty-state view chosen by message type,
 * disables load-more, and registers with SongActionCore and EventBus; both registrations are
 * undone in onDestroy.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.km.base.ui.IPresenter;
import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.base.ui.fragment.BaseLoadMoreFragment;
import com.sq.dynamic.SongActionCore;
import com.sq.dynamic.entity.CommentAddRes;
import com.sq.dynamic.ui.CommentInputPopup;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.MainActivity;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.adapter.NoticeMsgAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.Notice;
import com.quavovo.hsing.presenter.NoticeMsgPresenter;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.views.RCToast;

/**
 * 消息列表界面
 */

public class NoticeMsgFragment extends BaseLoadMoreFragment implements EventBus.EventSubscriber,
        NoticeMsgAdapter.OnReplyListener, SongActionCore.SongActionListener {

    public NoticeMsgAdapter msgAdapter;
    public TextView noDataText;
    public TextView goToSeeView;
    /**
     * createAdapter and createPresenter both read this from the arguments, so its value does not
     * depend on which one runs first.
     */
    public int msgType;
    /**
     * Set to the reply target's toUid when a reply is sent, and compared with the code passed to
     * onCommentAdded.
     */
    public int pendingCommentId;
    /**
     * At most one reply popup is kept. onReply closes the previous one before opening a new one.
     */
    public CommentInputPopup commentPopup;

    @Override
    public BaseRecyAdapter<Notice, BaseViewHolder> createAdapter() {
        msgType = getArguments().getInt("bundle_msg_type");
        msgAdapter = new NoticeMsgAdapter(getActivity(), msgType);
        msgAdapter.replyListener = this;

        return msgAdapter;
    }

    @Override
    public IPresenter createPresenter() {
        msgType = getArguments().getInt("bundle_msg_type");
        return new NoticeMsgPresenter(msgType);

    }

    /**
     * 弹出回复评论或者回复回复的界面
     */
    @Override
    public void onReply(final int usid, int nick, final int cid, String atNick) {
        if (commentPopup != null) {
            commentPopup.dismissAllowingStateLoss();
        }
        // The action is seeded with the post usid, nick and atNick from the tapped row.
        final CommentInputPopup.CommentAction action = new CommentInputPopup.CommentAction(usid, nick, atNick);

        commentPopup = CommentInputPopup.newInstance();
        commentPopup.onSendListener = new CommentInputPopup.OnSendListener() {
            @Override
            public void onSend(CommentInputPopup.CommentAction commentAction) {
                // The send uses cid from the tapped row plus the popup's commentId, content and
                // toUid, each cast to int.
                pendingCommentId = (int) commentAction.toUid;
                SongActionCore.instance.addComment(cid, (int) commentAction.commentId, commentAction.content, pendingCommentId);

            }
        };
        commentPopup.setCommentAction(action);
        commentPopup.show(getFragmentManager(), "");
    }

    @Override
    public void onCommentAdded(boolean success, int code, CommentAddRes commentAddRes, String msg) {
        // Only a successful result whose code equals pendingCommentId shows the reply success
        // toast.
        if (success && code == pendingCommentId) {
            // 回复成功
            RCToast.show(getActivity(), null, null, HSingApplication.getStringRes(R.string.recovery_success));
        }
    }

    public static NoticeMsgFragment newInstance(int msgType) {
        NoticeMsgFragment msgFragment = new NoticeMsgFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_msg_type", msgType);
        msgFragment.setArguments(bundle);
        return msgFragment;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The empty view is inflated against the inherited noDataView, then replaces that
        // container's children.
        View noDataView1 = LayoutInflater.from(getActivity()).inflate(R.layout.view_comment_msg_list_no_data, noDataView, false);
        noDataText = (TextView) noDataView1.findViewById(R.id.tv_no_data);
        goToSeeView = noDataView1.findViewById(R.id.tv_go_to_see);
        goToSeeView.setVisibility(View.VISIBLE);
        // Types 2, 4 and 5 get their own empty text and hide the "go to see" button. Every other
        // type shows the comment empty text and keeps the button.
        switch (msgType) {
            case 2:
                noDataText.setText(HSingApplication.getStringRes(R.string.like_no_data));
                goToSeeView.setVisibility(View.GONE);
                break;
            case 4:
                noDataText.setText(HSingApplication.getStringRes(R.string.notice_nodata_interactive));
                goToSeeView.setVisibility(View.GONE);
                break;
            case 5:
                noDataText.setText(HSingApplication.getStringRes(R.string.notice_gift_no_data));
                goToSeeView.setVisibility(View.GONE);
                break;
            default:
                noDataText.setText(HSingApplication.getStringRes(R.string.comment_no_data));
                break;

        }
        goToSeeView.setText(HSingApplication.getStringRes(R.string.go_to_see));
        goToSeeView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Opens MainActivity with jump 2 and child_jump 1, then finishes the current
                // activity.
                Intent it = new Intent(getActivity(), MainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("jump", 2);
                bundle.putInt("child_jump", 1);
                it.putExtras(bundle);
                ActivityUtil.startActivitySafely(getActivity(), it);
                getActivity().finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        LinearLayout llNoData = noDataView1.findViewById(R.id.ll_no_data);
        noDataView.removeAllViews();
        noDataView.addView(noDataView1);
        // Load-more is off for every message type.
        msgAdapter.setLoadMoreEnabled(false);
        // Subscribes under event id -210, but onEvent ignores every event.
        EventBus.getInstance().subscribe(this, -210);


        SongActionCore.instance.addListener(this);
    }

    @Override
    public void onEvent(EventBus.Event event) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters in onDestroy rather than onDestroyView, matching the registrations made in
        // onViewCreated.
        SongActionCore.instance.removeListener(this);
        EventBus.getInstance().unsubscribe(this);
    }

    /**
     * Like and comment results other than added comments do not affect the notice list.
     */
    @Override
    public void onBottleLiked(boolean success, int code, int usid, String msg) {
    }

    @Override
    public void onBottleUnliked(boolean success, int code, int usid, String msg) {
    }

    @Override
    public void onCommentLiked(boolean success, int code, int cid, String msg) {
    }

    @Override
    public void onCommentUnliked(boolean success, int code, int cid, String msg) {
    }

    @Override
    public void onCommentDeleted(boolean success, int code, int cid, String msg) {
    }
}
