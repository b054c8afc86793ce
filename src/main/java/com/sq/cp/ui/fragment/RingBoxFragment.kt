/*
 * Shows a bottom-sheet dialog, 460dp tall, that lists the rings passed in through its arguments.
 * show() stores the rings under "ring_box". onViewCreated forwards that same list, unchanged, to a
 * child RingFragment placed in flContainer. A footer text opens the store, and each time the view
 * is created it records click 750.
 */
package com.sq.cp.ui.fragment

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.km.live.R
import com.sq.cp.entity.RingInfo
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.StoreActivity
import com.quavovo.hsing.fragment.BaseBottomDialogFrament
import com.quavovo.hsing.utils.ActivityUtil
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.ViewUtil

class RingBoxFragment : BaseBottomDialogFrament() {

    lateinit var rootView: View
    lateinit var tvTitle: TextView
    lateinit var tvNotMore: TextView

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        //设置对话框的高
        val window = dialog.window
        // If the dialog has no window, the attributes stay null and the height is left as the base
        // class set it.
        val layoutParams = window?.attributes
        // dp2px converts 460dp to pixels for the current screen density.
        layoutParams?.height = ViewUtil.dp2px(460f)
        dialog.window?.attributes = layoutParams
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.cp_fragment_ring_box, container, false)
        ReportUtil.recordClick(750)
        tvTitle = rootView.findViewById(R.id.tvTitle)
        val flContainer = rootView.findViewById<FrameLayout>(R.id.flContainer)
        tvNotMore = rootView.findViewById(R.id.tvNotMore)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvTitle.text = HSingApplication.getStringRes(R.string.ring_box)
        arguments?.let {
            // When the arguments or the "ring_box" list are missing, no child fragment is added
            // and the container stays empty.
            val ringList = it.getParcelableArrayList<Parcelable>("ring_box")
            ringList?.let {
                val args = Bundle()
                args.putParcelableArrayList("ring_box", it)
                // replace() swaps out any RingFragment already in flContainer, so recreating the
                // view does not stack copies. commitAllowingStateLoss lets the commit go through
                // even after state is saved.
                childFragmentManager.beginTransaction().let {
                    it.replace(R.id.flContainer, RingFragment().apply {
                        arguments = args
                    }, null)
                    it.commitAllowingStateLoss()
                }
            }
        }

        tvNotMore.text = HSingApplication.getStringRes(R.string.no_more_ring_to_mall)
        tvNotMore.setOnClickListener {
            // Opens StoreActivity through the helper instead of calling startActivity directly.
            ActivityUtil.startActivitySafely(activity, Intent(activity, StoreActivity::class.java))
        }
    }

    /**
     * Unlike the check-in dialog, this bottom sheet asks the base class for no dark backdrop.
     */
    override fun isNeedDarkBackground() = false

    companion object {
        fun show(fm: FragmentManager, rings: ArrayList<RingInfo>) {
            val fragment = RingBoxFragment()
            val args = Bundle()
            // The key must match the one onViewCreated reads, or the dialog opens with no ring
            // list.
            args.putParcelableArrayList("ring_box", rings)
            fragment.arguments = args
            fragment.show(fm, "ring_box")
        }
    }
}
