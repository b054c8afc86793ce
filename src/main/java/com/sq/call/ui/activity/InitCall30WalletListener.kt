/*
 * Runs the wallet check with the intent's match coin value, which is 150 if absent. Only when the
 * callback reports true does it close VideoResActivity and start a video call with the same peer.
 */
package com.sq.call.ui.activity

import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.quavovo.hsing.fragment.WalletCheckFragment

class InitCall30WalletListener(val activity: VideoResActivity) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        WalletCheckFragment.create(
            activity,
            activity.intent.getIntExtra("param_match_coins", 150)
        ) { isCreated ->
            if (isCreated) {
                activity.finish()
                VideoActivity.start(activity, activity.peerUid)
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }


}
