/*
 * Runs when the user confirms the voice call price tip. It loads the wallet and passes the balance
 * check to a VoiceWalletCallback for the same fragment and user info.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.TalkTipDialogFragment;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.GiftManager;

public class VoiceTipMatchListener implements TalkTipDialogFragment.OnMatchListener {

    public final MissRecordsFragment fragment;
    public final NewUserInfo info;

    public VoiceTipMatchListener(MissRecordsFragment fragment, NewUserInfo info) {
        this.fragment = fragment;
        this.info = info;
    }

    @Override
    public void onMatch() {
        GiftManager.getInstance().loadWalletInfo(new VoiceWalletCallback(fragment, info));
    }
}
