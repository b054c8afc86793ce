/*
 * A stateless dialog button listener that only cancels the dialog it was clicked in.
 */
package com.sq.pair.ui.fragment

import com.quavovo.hsing.dialog.GTDialogInterface
import com.quavovo.hsing.views.RcDialog

object RechargeCancelClickListener : GTDialogInterface.OnClickListener {
    override fun onClick(rcDialog: RcDialog, position: Int) {
        rcDialog.cancel()
    }
}
