/*
 * Bottom sheet dialog that hosts a TopicFragment for choosing a topic. onCreateDialog pins the
 * window to the bottom with a fixed height. onCreateView inflates the container layout, and
 * onViewCreated places the child fragment into subLayout and sets the title.
 */
package com.sq.dynamic.ui.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.km.live.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.fragment.BaseBottomDialogFrament
import com.quavovo.hsing.utils.ViewUtil

class TopicDialogFragment : BaseBottomDialogFrament() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val params = dialog.window?.attributes
        if (params != null) {
            params.gravity = Gravity.BOTTOM
            // Height is 305 + 191 = 496 dp, which ViewUtil.dp2px turns into pixels.
            params.height = ViewUtil.dp2px(305 + 191f)
            dialog.window?.attributes = params
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dynamic_fragment_topic, container, false)
    }

    override fun isDraggable(): Boolean {
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        childFragmentManager.beginTransaction()?.apply {
            // replace swaps out any fragment already in subLayout, so recreating the view does not
            // stack copies.
            this.replace(R.id.subLayout, TopicFragment().apply { arguments = Bundle() },
                    "topic")
            // commitAllowingStateLoss still commits after the state has been saved, but such a
            // change can be lost on restore.
            this.commitAllowingStateLoss()
        }
        view.findViewById<TextView>(R.id.tvTitle)?.apply { this.text = HSingApplication.getStringRes(R.string.choose_topic) }
    }

    companion object
}
