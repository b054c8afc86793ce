/*
 * Lists call records and lets the user message or call back each contact. Tapping an item's
 * call-back button fetches call costs and passes them to a response handler, which leads through
 * tip dialogs and wallet checks to a call or a payment prompt; any other tap opens a private chat.
 * The view model's session list triggers batched user-info loading, and its update signal redraws
 * the list.
 */
package com.quavovo.hsing.fragment;

import android.view.Gravity;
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
import com.quavovo.hsing.model.AllRecordsViewModel;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcProgressDialog;

public class AllRecordsFragment extends BaseViewModelLoadMoreFragment {



    public TalkTipDialogFragment talkTipDialog;
    public VideoCallTipDialogFragment videoCallTipDialog;
    public static final int DEFAULT_VALUE = 0;

    @Override
    public BaseRecyAdapter createAdapter() {
        recordsAdapter = new AllRecordsRecyAdapter();
        // Item clicks are told apart by the clicked view's id, so only tv_call_back starts the
        // paid call flow.
        recordsAdapter.onItemClickListener = new BaseRecyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyAdapter adapter, View view, int position) {
                CallSession session = (CallSession) adapter.getItem(position);
                if (view.getId() == R.id.tv_call_back) {
                    // The progress dialog shown here is closed by the response handler on both
                    // success and failure.
                    RcProgressDialog.show(getActivity());
                    HttpsUtils.request(Constants.indexPhpUrl, UserApi.getChatCoinsCfg(session.uid), new AllRecordsFragment$2(AllRecordsFragment.this, session));
                } else {
                    PrivateChatActivity.start(getActivity(), session.uid);
                }
            }
        };
        return recordsAdapter;
    }

    public AllRecordsRecyAdapter recordsAdapter;
    public RcConfirmDialog confirmDialog;

    public void showConfirmDialog() {
        // The dialog is built once and reused, so its texts and listeners are fixed on first use.
        if (confirmDialog == null) {
            confirmDialog = new RcConfirmDialog(getActivity());
            confirmDialog.messageGravity = Gravity.CENTER;
            confirmDialog.message =  HSingApplication.getStringRes(R.string.error_10022);
            confirmDialog.negativeText = HSingApplication.getStringRes(R.string.cancel);
            confirmDialog.negativeListener = new AllRecordsFragment$4(this);
            confirmDialog.positiveText = HSingApplication.getStringRes(R.string.go_to_pay);
            confirmDialog.positiveListener = new AllRecordsFragment$5(this);
        }
        confirmDialog.show();
    }

    @NonNull
    @Override
    public ViewModel createViewModel() {
        AllRecordsViewModel  model = new AllRecordsViewModel();
        // Both observers use this fragment as lifecycle owner, so they stop delivering along with
        // it.
        model.mCallSession.observe(this, new AllRecordsFragment$9(this, model));
        model.onUpdateCallRecords.observe(this, new AllRecordsFragment$10(this));
        return model;
    }


}
