/*
 * Closes VideoResActivity and opens a private chat with its peer. peerUid is still read from the
 * finishing activity object after finish().
 */
package com.sq.call.ui.activity

import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.quavovo.hsing.activity.PrivateChatActivity

class InitCall30ChatListener(val activity: VideoResActivity) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        activity.finish()
        PrivateChatActivity.start(activity, activity.peerUid)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

}
