/*
 * Runs when the account-permission tip is confirmed. From Android 8.0 it opens the system account
 * picker limited to Google accounts; on earlier versions it requests the GET_ACCOUNTS permission.
 */
package com.quavovo.hsing.pay

import android.Manifest
import android.accounts.AccountManager
import android.app.Activity
import android.os.Build
import androidx.core.app.ActivityCompat
import com.quavovo.hsing.dialog.GTDialogInterface
import com.quavovo.hsing.views.RcDialog

class RequestPermissionListener(val activity: Activity) : GTDialogInterface.OnClickListener {
    override fun onClick(dialog: RcDialog?, which: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //判断是不是8.0
            val intent = AccountManager.newChooseAccountIntent(
                null, null,
                arrayOf("com.google"), null, null, null, null
            )
            // Both branches use request code 1, so the activity's result handling sees the same
            // code on either path.
            activity.startActivityForResult(intent, 1)
        } else {
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.GET_ACCOUNTS),
                1
            )
        }
    }
}
