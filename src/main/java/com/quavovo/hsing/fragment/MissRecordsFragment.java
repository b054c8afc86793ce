/*
 * Missed-call list screen. Each item opens a private chat, or through its call-back button starts
 * the price check and wallet flow run by the listener classes. The view model's record stream
 * feeds the batched user info lookups, and its update stream redraws the list. The tip dialogs and
 * the pay confirmation dialog are kept here so the listeners can share and reuse them.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.kroom.entity.CallSession;
import com.km.live.R;
import com.sq.api.UserApi;
import com.sq.base.ui.fragment.BaseViewModelLoadMoreFragment;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.PrivateChatActivity;
import com.quavovo.hsing.adapter.AllRecordsRecyAdapter;
import com.quavovo.hsing.dialog.TalkTipDialogFragment;
import com.quavovo.hsing.dialog.VideoCallTipDialogFragment;
import com.quavovo.hsing.model.MissRecordsViewModel;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcProgressDialog;

/**
 * 未接来电界面
 *
 */
public class MissRecordsFragment extends BaseViewModelLoadMoreFragment {

    public AllRecordsRecyAdapter adapter5;

    public static final int DEFAULT_FLAG = 0;
    /**
     * Created on first need by CallBackHttpListener and reused afterwards.
     */
    public VideoCallTipDialogFragment videoCallTipDialog;
    public TalkTipDialogFragment talkTipDialog;

    @Override
    public BaseRecyAdapter createAdapter() {
        adapter5 = new AllRecordsRecyAdapter();
        adapter5.onItemClickListener = (adapter, view, position) -> {
            final CallSession item = (CallSession) adapter.getItem(position);
            // 点击回拨
            if (view.getId() == R.id.tv_call_back) {
                // CallBackHttpListener dismisses this progress dialog on both success and failure.
                RcProgressDialog.show(getActivity());
                HttpsUtils.request(Constants.indexPhpUrl, UserApi.getChatCoinsCfg(item.uid), new CallBackHttpListener(this, item));
            } else {
                PrivateChatActivity.start(getActivity(), item.uid);
            }
        };
        return adapter5;
    }

    public RcConfirmDialog confirmDialog;

    /**
     * 需要支付确认对话框
     */
    public void showPayConfirmDialog() {
        // Built once on first use with its texts and listeners; later calls only show it again.
        if (confirmDialog == null) {
            confirmDialog = new RcConfirmDialog(getActivity());
            // 17 即 Gravity.CENTER
            confirmDialog.messageGravity = 17;
            confirmDialog.message = HSingApplication.getStringRes(R.string.error_10022);
            confirmDialog.negativeText = HSingApplication.getStringRes(R.string.cancel);
            confirmDialog.negativeListener = new CancelClickListener(this);
            confirmDialog.positiveText = HSingApplication.getStringRes(R.string.go_to_pay);
            confirmDialog.positiveListener = new GoToPayClickListener(this);
        }
        confirmDialog.show();
    }


    @NonNull
    @Override
    public ViewModel createViewModel() {
        MissRecordsViewModel model = new MissRecordsViewModel();
        // Record loads trigger the batched user info requests, and record updates redraw the whole
        // list.
        model.onGetCallRecords.observe(this, new CallRecordsObserver(this, model));
        model.onUpdateCallRecords.observe(this, new UpdateCallRecordsObserver(this));
        return model;
    }



}
