/*
 * Shows a toast on the application context with either the save-success or the save-failure
 * string, chosen by the flag SaveBitmapRunnable passes in.
 */
package com.km.kroom.ui.fragment

import com.km.live.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.views.RCToast

class SaveResultRunnable(private val success: Boolean) : Runnable {

    override fun run() {

        if (success) {
            RCToast.show(HSingApplication.getInstance(), R.string.save_artwork_success)
        } else {
            RCToast.show(HSingApplication.getInstance(), R.string.save_artwork_fail)
        }


    }

}
