/*
 * Closes the guide overlay and, the first time for each user, stores a flag and shows the second
 * new-user guide step.
 */
package com.quavovo.hsing.fragment

import android.view.View
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.utils.PublicSPUtil

// 新用户引导下一步
class NewGuideNextClickListener(val fragment: MakePairFragment2) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.guideOverlay.visibility = View.GONE
        // The key is newUserGuide2Key plus the app's userKey, so each account passes this branch
        // once; later clicks only hide the overlay.
        if (!PublicSPUtil.getInstance()
                .getBoolean2(fragment.newUserGuide2Key + HSingApplication.getInstance().userKey, false)
        ) {
            PublicSPUtil.getInstance()
                .putBooleanAsync(fragment.newUserGuide2Key + HSingApplication.getInstance().userKey, true)
            fragment.initNewGuide()
            // These run after initNewGuide, so they set the final state: of the four guide items,
            // only the second stays visible.
            fragment.rlNewGuide.visibility = View.VISIBLE
            fragment.llNewUserGuide1.visibility = View.GONE
            fragment.tvNewUserGuide2.visibility = View.VISIBLE
            fragment.rlNewUserGuide3.visibility = View.GONE
            fragment.rlNewUserGuide4.visibility = View.GONE
        }
    }
}
