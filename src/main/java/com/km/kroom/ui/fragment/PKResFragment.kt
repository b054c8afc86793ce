package com.km.kroom.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.km.kroom.entity.KUTimingPKInfo
import com.km.kroom.game.DefCore
import com.km.live.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.fragment.BaseDialogFragment

/**
 * Dialog with the result of a timed PK: the winning side, each side's charm total and its members
 * with their charm. Set pkStatusInfo before showing, or the dialog dismisses itself.
 */
class PKResFragment : BaseDialogFragment() {

    var pkStatusInfo: DefCore.PkStatusInfo? = null

    private val closeButton: ImageView by lazy { requireView().findViewById(R.id.ivClose)!! }

    private val titleView: TextView by lazy { requireView().findViewById(R.id.tvTitle)!! }

    private val redCharmView: TextView by lazy { requireView().findViewById(R.id.tvRedCharm)!! }

    private val blueCharmView: TextView by lazy { requireView().findViewById(R.id.tvBlueCharm)!! }

    private val redLayout: LinearLayout by lazy { requireView().findViewById(R.id.llRed)!! }

    private val blueLayout: LinearLayout by lazy { requireView().findViewById(R.id.llBlue)!! }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.kroom_fragment_pk_res, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val info = pkStatusInfo ?: run {
            dismissAllowingStateLoss()
            return
        }
        closeButton.setOnClickListener {
            dismissAllowingStateLoss()
        }
        // The side with more charm wins; equal totals are a tie.
        titleView.text = HSingApplication.getStringRes(
            when {
                info.redCharm > info.blueCharm -> R.string.pk_time_res_red
                info.blueCharm > info.redCharm -> R.string.pk_time_res_blue
                else -> R.string.pk_time_res_tie
            })
        redCharmView.text = info.redCharm.toString()
        blueCharmView.text = info.blueCharm.toString()
        addMembers(redLayout, info.redList)
        addMembers(blueLayout, info.blueList)
    }

    private fun addMembers(layout: LinearLayout, members: List<KUTimingPKInfo>?) {
        members?.forEach {
            val row = TextView(layout.context)
            row.text = "${it.uinfo?.nick ?: ""} ${it.charm}"
            layout.addView(row)
        }
    }
}
