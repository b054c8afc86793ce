/*
 * Decides what happens after the wallet loads for a voice call: start the call, or send the user
 * to pay.
 */
package com.quavovo.hsing.fragment;

import com.sq.call.ui.activity.VoiceCallActivity;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.GiftManager;
import com.quavovo.hsing.utils.ReportUtil;

public class AllRecordsFragment$6 implements GiftManager.IWalletCallback {

    public final AllRecordsFragment fragment;
    public final NewUserInfo userInfo;

    public AllRecordsFragment$6(AllRecordsFragment allrecordsfragment, NewUserInfo newuserinfo) {
        super();
        this.fragment = allrecordsfragment;
        this.userInfo = newuserinfo;
    }

    @Override
    public void onWalletResult(int time, int bonus, int isFirstGift, String msg) {
        // The balance must be strictly greater than the voice price, so a balance of 30 with a
        // price of 30 does not start the call.
        if (userInfo != null && time > userInfo.voice2UNeedCoins) {
            VoiceCallActivity.Companion.startCall(this.fragment.getActivity(), userInfo.getUid(), 0);
            ReportUtil.recordClick(685);
        } else {
            // A nonzero isFirstGift shows the shared go-to-pay confirm dialog, while zero shows
            // the first recharge dialog instead.
            if (isFirstGift != 0) {
                this.fragment.showConfirmDialog();
            } else {
                new FirstReChargeDialogFragment().show(this.fragment.getChildFragmentManager(), "");
            }
        }
    }
}
