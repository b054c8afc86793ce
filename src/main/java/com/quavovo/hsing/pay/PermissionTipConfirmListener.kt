/*
 * A dialog button handler that dismisses the clicked dialog; a null dialog throws.
 */
package com.quavovo.hsing.pay

import com.quavovo.hsing.dialog.GTDialogInterface
import com.quavovo.hsing.views.RcDialog

class PermissionTipConfirmListener : GTDialogInterface.OnClickListener{
    override fun onClick(dialog: RcDialog?, which: Int) {
        dialog!!.dismiss()
    }
}
