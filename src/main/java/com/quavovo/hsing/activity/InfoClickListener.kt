package com.quavovo.hsing.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import com.quavovo.hsing.utils.ActivityUtil
import com.quavovo.hsing.utils.Constants

/**
 * Opens the page that tells what a super like is.
 */
class InfoClickListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val intent = Intent(activity, BaseWebViewActivity::class.java)
        intent.putExtra("base_webview_url", Constants.SUPER_LIKE_URL)
        ActivityUtil.startActivitySafely(activity, intent)
    }
}
