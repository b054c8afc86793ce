/*
 * On a dialog button click, opens BaseWebViewActivity on the real-auth URL using the fragment's
 * context, then closes the dialog.
 */
package com.quavovo.hsing.fragment

import android.content.Intent
import com.quavovo.hsing.activity.BaseWebViewActivity
import com.quavovo.hsing.dialog.GTDialogInterface
import com.quavovo.hsing.utils.ActivityUtil
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.views.RcDialog

internal class RealAuthTipOpenWebListener(val fragment: MakePairFragment2) : GTDialogInterface.OnClickListener {
    /**
     * The which argument is ignored, so every button wired to this listener behaves the same.
     */
    override fun onClick(dialog: RcDialog, which: Int) {
        val intent = Intent(fragment.context, BaseWebViewActivity::class.java)
        intent.putExtra("base_webview_url", Constants.REAL_AUTH_URL)
        ActivityUtil.startActivitySafely(fragment.context, intent)
        dialog.dismiss()
    }
}
