/*
 * A dialog button handler that cancels the clicked dialog; a null dialog throws.
 */
package com.quavovo.hsing.pay

import com.quavovo.hsing.dialog.GTDialogInterface
import com.quavovo.hsing.views.RcDialog

class PermissionTipCancelListener : GTDialogInterface.OnClickListener {
    override fun onClick(dialog: RcDialog?, which: Int) {
        dialog!!.cancel()
    }
}
