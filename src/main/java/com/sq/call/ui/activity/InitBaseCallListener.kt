/*
 * Button handler for VideoResActivity. On an incoming call that has not been answered yet, it runs
 * a wallet check before moving to a video call. In every other case it closes the screen and opens
 * a private chat with the same peer.
 */
package com.sq.call.ui.activity

import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.quavovo.hsing.activity.PrivateChatActivity
import com.quavovo.hsing.fragment.WalletCheckFragment

class InitBaseCallListener(val activity: VideoResActivity) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        if (activity.isCallIn && !activity.isAnswered) {
            WalletCheckFragment.create(
                activity,
                activity.intent.getIntExtra("param_match_coins", 150)
            ) { isCreated ->
                if (isCreated) {
                    // The screen closes and the video call starts only if the check's callback
                    // reports true.
                    activity.finish()
                    VideoActivity.start(activity, activity.peerUid)
                }
            }
        } else {
            activity.finish()
            PrivateChatActivity.start(activity, activity.peerUid)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

}
