/*
 * Singleton dialog click handler that dismisses the dialog whatever button index is passed.
 */
package com.quavovo.hsing.fragment

import com.quavovo.hsing.dialog.GTDialogInterface
import com.quavovo.hsing.views.RcDialog

internal object RealAuthTipDismissListener : GTDialogInterface.OnClickListener {
    override fun onClick(dialog: RcDialog, which: Int) {
        dialog.dismiss()
    }
}
