/*
 * Continues the video call flow once the video cost tip is confirmed: it loads the wallet and
 * passes the result to the video wallet callback for the same user.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.VideoCallTipDialogFragment;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.GiftManager;

public class AllRecordsFragment$8 implements VideoCallTipDialogFragment.OnMatchListener {


    public final AllRecordsFragment fragment;
    public final NewUserInfo userInfo;

    public AllRecordsFragment$8(AllRecordsFragment allrecordsfragment, NewUserInfo newuserinfo) {
        super();
        this.fragment = allrecordsfragment;
        this.userInfo = newuserinfo;
    }

    @Override
    public void onMatch() {
        GiftManager.getInstance().loadWalletInfo(new AllRecordsFragment$7(this.fragment, userInfo));
    }
}
