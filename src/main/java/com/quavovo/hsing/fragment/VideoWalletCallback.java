/*
 * Decides the video call outcome once the wallet balance arrives: enough coins start the call,
 * otherwise the user is sent to recharge.
 */
package com.quavovo.hsing.fragment;

import com.sq.call.ui.activity.VideoActivity;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.GiftManager;

public class VideoWalletCallback implements GiftManager.IWalletCallback {

    public final MissRecordsFragment fragment;
    public final NewUserInfo info;

    public VideoWalletCallback(MissRecordsFragment fragment, NewUserInfo info) {
        this.fragment = fragment;
        this.info = info;
    }

    @Override
    public void onWalletResult(int coins, int beans, int orderCount, String payOrderList) {
        // Coins must exceed the price strictly, so 50 coins for a 50-coin call fall through. Users
        // with no orders yet get the first recharge dialog, and others get the pay confirmation.
        if (info != null && coins > info.video2UNeedCoins) {
            VideoActivity.start(fragment.getActivity(), info.getUid(), 0);
        } else if (orderCount == 0) {
            new FirstReChargeDialogFragment().show(fragment.getChildFragmentManager(), "");
        } else {
            fragment.showPayConfirmDialog();
        }
    }
}
