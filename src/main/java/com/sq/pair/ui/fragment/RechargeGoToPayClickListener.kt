/*
 * Listener for the pay button of the recharge dialog: it cancels the dialog, then opens the wallet
 * from the fragment's current activity.
 */
package com.sq.pair.ui.fragment

import com.quavovo.hsing.dialog.GTDialogInterface
import com.quavovo.hsing.utils.ActivityUtil
import com.quavovo.hsing.views.RcDialog

class RechargeGoToPayClickListener(private val fragment: AccostFragment) :
    GTDialogInterface.OnClickListener {
    override fun onClick(dialog: RcDialog, position: Int) {
        dialog.cancel()
        ActivityUtil.openWallet(fragment.activity)
    }
}
