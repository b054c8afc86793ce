/*
 * Opens the peer's user space page while leaving VideoResActivity open, then reports the click to
 * Sensors analytics.
 */
package com.sq.call.ui.activity

import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.quavovo.hsing.activity.UserSpaceActivity

class InitBaseUserSpaceListener(val activity: VideoResActivity) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        UserSpaceActivity.start(activity, activity.peerUid)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }


}
