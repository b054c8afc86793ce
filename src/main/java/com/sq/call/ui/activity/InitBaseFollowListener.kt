/*
 * Toggles following the activity's peer. The follow button's selected state decides whether it
 * unsubscribes or subscribes. 3103 is the event id that VoiceCallResultActivity listens for on
 * EventBus.
 */
package com.sq.call.ui.activity

import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.quavovo.hsing.utils.NewFocusFansUtil

class InitBaseFollowListener(val activity: VideoResActivity) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        if (activity.followButton().isSelected) {
            NewFocusFansUtil.getInstance().unsubscribe(activity.peerUid, 3203)
        } else {
            NewFocusFansUtil.getInstance().subscribe(activity.peerUid, 3103)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

}
