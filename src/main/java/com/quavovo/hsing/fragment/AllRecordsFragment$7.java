/*
 * Video counterpart of the voice wallet callback: it starts a video call when the balance allows
 * and otherwise prompts payment.
 */
package com.quavovo.hsing.fragment;

import com.sq.call.ui.activity.VideoActivity;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.GiftManager;

public class AllRecordsFragment$7 implements GiftManager.IWalletCallback {

    public final AllRecordsFragment fragment;
    public final NewUserInfo userInfo;

    public AllRecordsFragment$7(AllRecordsFragment allrecordsfragment, NewUserInfo newuserinfo) {
        super();
        this.fragment = allrecordsfragment;
        this.userInfo = newuserinfo;
    }

    @Override
    public void onWalletResult(int time, int bonus, int isFirstGift, String msg) {
        // Uses video2UNeedCoins with the same strict comparison, so a balance equal to the price
        // still goes to the payment branch; unlike the voice path, no click is reported here.
        if (userInfo != null && time > userInfo.video2UNeedCoins) {
            VideoActivity.start(this.fragment.getActivity(), userInfo.getUid(), 0);
        } else {
            if (isFirstGift != 0) {
                this.fragment.showConfirmDialog();
            } else {
                new FirstReChargeDialogFragment().show(this.fragment.getChildFragmentManager(), "");
            }
        }
    }
}
