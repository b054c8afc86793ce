/*
 * Carries uid and price from the tip dialog into the same wallet check goToVideoCall runs, which
 * ends in VideoCallWalletCallback.
 */
package com.sq.pair.ui.fragment

import com.quavovo.hsing.dialog.VideoCallTipDialogFragment
import com.quavovo.hsing.utils.GiftManager

class VideoCallMatchListener(
    private val fragment: AccostFragment,
    private val uid: Int,
    private val price: Int
) : VideoCallTipDialogFragment.OnMatchListener {
    override fun onMatch() {
        GiftManager.getInstance().loadWalletInfo(VideoCallWalletCallback(fragment, price, uid))
    }
}
