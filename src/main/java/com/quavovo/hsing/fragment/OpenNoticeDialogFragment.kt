package com.quavovo.hsing.fragment

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import com.km.live.R
import com.quavovo.hsing.dialog.GTDialogInterface
import com.quavovo.hsing.utils.ActivityUtil
import com.quavovo.hsing.views.RcConfirmDialog

/**
 * Asks the user to turn on notifications; the positive button opens the app's notification settings.
 */
class OpenNoticeDialogFragment : BaseDialogFragment() {
    /** Where the prompt was raised (2: the pairing cards). */
    var fromType = 0

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = RcConfirmDialog(requireActivity())
        dialog.message = getResString(R.string.open_notice_tip)
        dialog.setNegativeButton(getResString(R.string.cancel), null)
        dialog.setPositiveButton(getResString(R.string.go_settings), GTDialogInterface.OnClickListener { _, _ ->
            val context = requireContext()
            val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            ActivityUtil.startActivitySafely(context, intent)
        })
        return dialog
    }
}
