/*
 * Opens the interested-in-me screen with type 0, like the first entry point, but records the click
 * under its own event id.
 */
package com.quavovo.hsing.fragment

import android.view.View
import com.sq.pair.ui.activity.InterestedInMeActivity
import com.quavovo.hsing.utils.ReportUtil

class InterestedInMeSecondClickListener(val fragment: MakePairFragment2) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.activity?.let {
            InterestedInMeActivity.start(it, 0)
        }
        ReportUtil.recordClick(796)
    }
}
