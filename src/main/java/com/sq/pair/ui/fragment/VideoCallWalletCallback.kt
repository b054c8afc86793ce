/*
 * Once wallet data arrives, chooses between starting a video call with uid and showing a recharge
 * prompt. It reads and writes the fragment's confirmDialog field, so the confirm dialog is built
 * once per fragment and shown again on later shortfalls.
 */
package com.sq.pair.ui.fragment

import android.view.Gravity
import com.km.live.R
import com.sq.call.ui.activity.VideoActivity
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.BasicActivity
import com.quavovo.hsing.fragment.FirstReChargeDialogFragment
import com.quavovo.hsing.utils.GiftManager
import com.quavovo.hsing.views.RcConfirmDialog

class VideoCallWalletCallback(
    private val fragment: AccostFragment,
    private val price: Int,
    private val uid: Int
) : GiftManager.IWalletCallback {
    override fun onWalletResult(coin: Int, list: Int, first_recharge_status: Int, first_recharge_amount: String) {
        // The comparison is strict: with price 50, a balance of 51 starts the call, while exactly
        // 50 goes to the recharge branch.
        if (coin > price) {
            VideoActivity.start(
                fragment.requireActivity(),
                uid,
                0
            )
        } else {
            // A first_recharge_status of 0 shows the first-recharge dialog; any other value shows
            // the confirm dialog with its cancel and pay buttons.
            if (first_recharge_status == 0) {
                FirstReChargeDialogFragment().show(
                    (fragment.activity as BasicActivity).supportFragmentManager, ""
                )
            } else {
                // Built only once; later shortfalls reuse the same dialog, and its pay listener
                // holds this fragment.
                if (fragment.confirmDialog == null) {
                    fragment.confirmDialog = RcConfirmDialog(fragment.activity).apply {
                        messageGravity = Gravity.CENTER
                        message = HSingApplication.getStringRes(R.string.error_10022)
                        setNegativeButton(HSingApplication.getStringRes(R.string.cancel), RechargeCancelClickListener)
                        setPositiveButton(
                            HSingApplication.getStringRes(R.string.go_to_pay),
                            RechargeGoToPayClickListener(fragment)
                        )
                    }
                }
                fragment.confirmDialog!!.show()
            }
        }
    }
}
