/*
 * Shows an energy-ball chat message whose action button opens the energy-ball web page in a bottom
 * sheet. The label, text color and click listener are set once in initViews because none of them
 * depends on the item, and bindData only swaps in the message text for each reused row.
 */
package com.km.kroom.ui.holder

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.km.kroom.KRoomPresenter
import com.km.kroom.ui.adapter.KroomMsgAdapter
import com.km.live.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.model.MsgItem
import com.quavovo.hsing.utils.Constants

class EnergyBallHolder(parent: ViewGroup, layoutId: Int) :
    KroomMsgBaseHolder(parent, layoutId) {

    override fun initViews() {
        setText2(R.id.tvAction, HSingApplication.getStringRes(R.string.receive))
        setTextColorRes(R.id.tvContent, R.color.pure_white)
        setOnClickListener(R.id.tvAction, object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(p0: View) {
                // The listener does not read the item, so every row opens the same page.
                val bundle = Bundle()
                bundle.putString("base_webview_url", Constants.ENERGY_BALL_URL)
                bundle.putFloat("height_width_ration", 1.24.toFloat())
                KRoomPresenter.getInstance().showBottomWeb(bundle)
                SensorsDataAutoTrackHelper.trackViewOnClick(p0)
            }
        })
    }

    override fun bindData(adapter: KroomMsgAdapter, msgItem: MsgItem?, position: Int) {
        // Throws if the item is null.
        setText2(R.id.tvContent, msgItem!!.content)
    }
}
