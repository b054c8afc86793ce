/*
 * Decides the voice call outcome once the wallet balance arrives. Enough coins start the call and
 * record a click report, otherwise the user is sent to recharge.
 */
package com.quavovo.hsing.fragment;

import com.sq.call.ui.activity.VoiceCallActivity;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.GiftManager;
import com.quavovo.hsing.utils.ReportUtil;

public class VoiceWalletCallback implements GiftManager.IWalletCallback {

    public final MissRecordsFragment fragment;
    public final NewUserInfo info;

    public VoiceWalletCallback(MissRecordsFragment fragment, NewUserInfo info) {
        this.fragment = fragment;
        this.info = info;
    }

    @Override
    public void onWalletResult(int coins, int beans, int orderCount, String payOrderList) {
        // The balance must be strictly above the voice price, and a null info never starts the
        // call. When the balance falls short, orderCount 0 picks the first recharge dialog over
        // the pay confirmation.
        if (info != null && coins > info.voice2UNeedCoins) {
            VoiceCallActivity.Companion.startCall(fragment.getActivity(), info.getUid(), 0);
            ReportUtil.recordClick(685);
        } else if (orderCount == 0) {
            new FirstReChargeDialogFragment().show(fragment.getChildFragmentManager(), "");
        } else {
            fragment.showPayConfirmDialog();
        }
    }


}
