/*
 * Shows a dialog that plays the bundled check-in SVGA animation under an AM or PM title and closes
 * itself when playback ends. show() puts a ClockInRes into the arguments under "param_desc".
 * onViewCreated first picks the title from the device clock and then overrides it with the
 * response's time_slot when that value is 1 or 2.
 */
package com.sq.cp.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.km.live.R
import com.opensource.svgaplayer.SVGACallback
import com.sq.cp.entity.ClockInRes
import com.sq.view.SqSvgaImageView
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.fragment.BaseDialogFragment

import java.util.Calendar

class ClockInFragment : BaseDialogFragment() {
    lateinit var rootView: View
    lateinit var svgaView: SqSvgaImageView
    lateinit var tvTitle: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.cp_fragment_clock_in, container, false)
        this.rootView = rootView
        svgaView = rootView.findViewById(R.id.svgaView)
        tvTitle = rootView.findViewById(R.id.tvTitle)
        return this.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The dialog closes itself once the animation finishes; the other callbacks
        // are left empty.
        svgaView.callback = object : SVGACallback {
            override fun onFinished() {
                // The state-loss variant lets the dialog close even if the animation ends after
                // the activity has saved its state.
                dismissAllowingStateLoss()
            }

            override fun onStep(frame: Int, percentage: Double) {
            }

            override fun onRepeat() {
            }

            override fun onPause() {
            }

        }
        svgaView.setFromAssets("svga/cp/lock_in.svga")
        // Only hours after 12 count as PM. At 12:30 the hour is 12, giving the AM title, and at
        // 13:05 it is 13, giving PM.
        val hour=Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        var title=HSingApplication.getStringRes(if(hour>12) {
            R.string.pm_check_in
        }else{
            R.string.am_check_in
        })
        // A missing argument, response or data keeps the clock-based title. time_slot 1 forces AM,
        // 2 forces PM, and any other value changes nothing.
        arguments?.let {
            (it.getParcelable("param_desc") as ClockInRes?)?.let {
                it.data?.let {
                    if (it.time_slot == 1) {
                        title = HSingApplication.getStringRes(R.string.am_check_in)
                    }else if (it.time_slot == 2) {
                        title = HSingApplication.getStringRes(R.string.pm_check_in)
                    }
                }
            }
        }
        tvTitle.text = title
    }

    /**
     * Asks the base dialog for a dimmed backdrop behind the animation.
     */
    override fun isNeedDarkBackground()=true

    companion object {
        fun show(activity: AppCompatActivity, desc: ClockInRes) {
            val content = ClockInFragment()
            val args = Bundle()
            args.putParcelable("param_desc", desc)
            content.arguments = args
            // Uses the "clock_in" tag on the activity's support fragment manager.
            content.show(activity.supportFragmentManager, "clock_in")
        }
    }
}
