/*
 * Opens the interested-in-me screen with a type derived from the app user's sex, then records the
 * click.
 */
package com.quavovo.hsing.fragment

import android.view.View
import com.sq.pair.ui.activity.InterestedInMeActivity
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.utils.ReportUtil

class InterestedInMeVipClickListener(val fragment: MakePairFragment2) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.activity?.let {
            // Only sex 1 maps to type 1; 0, 2 or any other value maps to 0.
            val sexType = if (HSingApplication.getInstance().sex == 1) 1 else 0
            InterestedInMeActivity.start(it, sexType)
        }
        ReportUtil.recordClick(845)
    }
}
