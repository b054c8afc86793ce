/*
 * Shows PK state on the seat layout. updatePkStatus reads core.pkStatus and acts only on status 0
 * or 1. For those it creates one PKTimeView, next to the seat RecyclerView, the first time and
 * pushes each status into it. A null status or any other status releases the view and drops it.
 * Status 0 also plays an opening SVGA animation filled with the avatars of the red and blue
 * members. showPkResult opens a result dialog, and updateAdminVisibility shows or hides the
 * timer's finish text.
 */
package com.km.kroom.game.internal

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.km.kroom.game.DefCore
import com.km.kroom.ui.IKoomView
import com.km.kroom.ui.PKTimeView
import com.km.kroom.ui.adapter.ISeatAdapter
import com.km.kroom.ui.fragment.PKResFragment
import com.sq.config.EnvConfig
import com.sq.gift.SvgaGiftInfo
import com.quavovo.hsing.model.KRoomUserInfo

internal class DefViewDelegate(val core: DefCore
                               , koomView: IKoomView
                               , view: FrameLayout
                               , private val seat: RecyclerView
                               , private val seatRelativeLayout: RelativeLayout)
    : BaseGameTypeView<ISeatAdapter>(koomView, view, null), IDefView {

    /**
     * Set only by updatePkStatus and cleared by clearPkTime, so it is non-null only while a PK is
     * in status 0 or 1.
     */
    private var pkTimeView: PKTimeView? = null


    override fun clearPkTime() {
        // A second call does nothing, because the reference is already null.
        pkTimeView?.run { release() }
        pkTimeView = null
    }

    override fun onPkVisibilityChanged(visible: Boolean) {
    }

    override fun onPkReset() {
    }

    override fun updateAdminVisibility(role: Int) {
        pkTimeView?.run {
            // Has no effect while no PK timer exists.
            finishText?.visibility = if (KRoomUserInfo.isAdmin(role)) View.VISIBLE else View.GONE
        }
    }

    override fun showPkResult(statusInfo: DefCore.PkStatusInfo?) {
        val activity = mKoomView.activity
        // The result is dropped when the view is not active.
        if (mKoomView.isViewActive()) {
            val bundle = Bundle()
            val pkResFragment = PKResFragment()
            pkResFragment.arguments = bundle
            pkResFragment.pkStatusInfo = statusInfo
            pkResFragment.show(activity.supportFragmentManager, "pkRes")
        }
    }

    override fun updatePkStatus() {
        // With no status the method clears the timer and returns at once.
        val pkStatusInfo = core.pkStatus ?: return clearPkTime()
        val status = pkStatusInfo.status
        when (status) {
            0, 1 -> {
                // status 0 also plays the PK opening animation with the members' avatars
                if (pkStatusInfo.status == 0) {
                    val gifInfo = SvgaGiftInfo()
                    gifInfo.type = 1
                    gifInfo.dynamics = HashMap()
                    gifInfo.path = if (EnvConfig.getAreaType() == 3) "svga/kroom/pk_time_kaichang_zd.svga" else "svga/kroom/pk_time_kaichang.svga"
                    gifInfo.scaleType = ImageView.ScaleType.FIT_CENTER
                    // Index 0 fills Avatar_r_1, 1 fills Avatar_r_2 and 2 fills Avatar_r_3. Every
                    // index from 3 up writes Avatar_r_4, so with five reds the fifth avatar
                    // replaces the fourth.
                    pkStatusInfo.reds?.forEachIndexed { index, value ->
                        when (index) {
                            0 -> gifInfo.dynamics["Avatar_r_1"] = value.uinfo.propers.avatar
                            1 -> gifInfo.dynamics["Avatar_r_2"] = value.uinfo.propers.avatar
                            2 -> gifInfo.dynamics["Avatar_r_3"] = value.uinfo.propers.avatar
                            else -> gifInfo.dynamics["Avatar_r_4"] = value.uinfo.propers.avatar
                        }
                    }
                    // Blues follow the same mapping; index 1, for example, fills Avatar_b_2.
                    pkStatusInfo.blues?.forEachIndexed { index, value ->
                        when (index) {
                            0 -> gifInfo.dynamics["Avatar_b_1"] = value.uinfo.propers.avatar
                            1 -> gifInfo.dynamics["Avatar_b_2"] = value.uinfo.propers.avatar
                            2 -> gifInfo.dynamics["Avatar_b_3"] = value.uinfo.propers.avatar
                            else -> gifInfo.dynamics["Avatar_b_4"] = value.uinfo.propers.avatar
                        }
                    }
                    mKoomView.showGift(gifInfo, true)
                }

                // The view is reused, so repeated updates feed one timer rather than adding more
                // views.
                if (pkTimeView == null) {
                    pkTimeView = PKTimeView(seatRelativeLayout, seat.id)
                }
                pkTimeView?.udapteStatus(pkStatusInfo)
            }
            else -> clearPkTime()
        }
    }

}
