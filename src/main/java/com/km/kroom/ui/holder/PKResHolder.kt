/*
 * Shows a PK result chat message whose action button opens a result dialog for that PK. The click
 * listener is attached once in initViews, so bindData stores the currently bound item in a field
 * that the listener reads at click time. The dialog receives the item's PkStatusInfo directly and
 * is shown on the presenter's activity unless that activity is finishing.
 */
package com.km.kroom.ui.holder

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.km.kroom.KRoomPresenter
import com.km.kroom.game.DefCore
import com.km.kroom.ui.adapter.KroomMsgAdapter
import com.km.kroom.ui.fragment.PKResFragment
import com.km.live.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.model.MsgItem

class PKResHolder(parent: ViewGroup, layoutId: Int) :
    KroomMsgBaseHolder(parent, layoutId) {

    /**
     * Last item bound to this holder. It is null until the first bind, and a click at that point
     * shows nothing.
     */
    private var msgItem: MsgItem? = null
    override fun initViews() {
        setText2(R.id.tvAction, HSingApplication.getStringRes(R.string.look_over))
        setTextColorRes(R.id.tvContent, R.color.pure_white)
        setOnClickListener(R.id.tvAction, object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(p0: View) {
                val info = msgItem?.extra
                // For items whose extra is not PkStatusInfo, a click only records the tracking
                // event.
                if (info is DefCore.PkStatusInfo) {
                    val presenter = KRoomPresenter.getInstance()
                    val activity = presenter.getActivity()
                    if (!presenter.isActivityFinishing()) {
                        val args = Bundle()
                        val fragment = PKResFragment()
                        fragment.setArguments(args)
                        fragment.pkStatusInfo = info
                        // Assumes the presenter's activity is an AppCompatActivity, since the
                        // dialog needs its supportFragmentManager.
                        fragment.show((activity as AppCompatActivity).supportFragmentManager, "pkRes")
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(p0)
            }
        })
    }
    override fun bindData(adapter: KroomMsgAdapter, msgItem: MsgItem?, position: Int) {
        this.msgItem = msgItem
        // Throws if the item is null, although the field has already been set to null by then.
        setText2(R.id.tvContent, msgItem!!.content)
    }
}
