/*
 * Runs when the user confirms the video call price tip. It loads the wallet and passes the balance
 * check to a VideoWalletCallback for the same fragment and user info.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.VideoCallTipDialogFragment;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.GiftManager;

public class VideoTipMatchListener implements VideoCallTipDialogFragment.OnMatchListener {

    public final MissRecordsFragment fragment;
    public final NewUserInfo info;

    public VideoTipMatchListener(MissRecordsFragment fragment, NewUserInfo info) {
        this.fragment = fragment;
        this.info = info;
    }

    @Override
    public void onMatch() {
        GiftManager.getInstance().loadWalletInfo(new VideoWalletCallback(fragment, info));
    }
}
