/*
 * Shows a white rounded dialog with an HTML-formatted info text and a gradient button.
 * onCreateView inflates the layout and binds the three views. onViewCreated then styles the card
 * and button, sets the texts and wires the clicks. The button opens UserInfoActivity and closes
 * the dialog, while the close icon only closes it.
 */
package com.quavovo.hsing.dialog

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.km.live.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.UserInfoActivity
import com.quavovo.hsing.fragment.BaseDialogFragment
import com.quavovo.hsing.utils.BGUtil
import com.quavovo.hsing.utils.ViewUtil

class PairGuideFillInfoDialogFragment : BaseDialogFragment() {

    private lateinit var mRootView: View
    private lateinit var ivClose: ImageView
    private lateinit var tvInfo: TextView
    private lateinit var tvGo: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mRootView =
            inflater.inflate(R.layout.dialog_make_pair_guide_fill_info, container, false)
        // The !! fails here at once if the layout lacks one of these ids.
        ivClose = mRootView.findViewById(R.id.ivClose)!!
        tvInfo = mRootView.findViewById(R.id.tvInfo)!!
        tvGo = mRootView.findViewById(R.id.tvGo)!!

        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // White fill with a 10dp value, converted to pixels for the screen density.
        BGUtil.create(view).solidBackground(
            resources.getColor(R.color.white),
            ViewUtil.dp2pxFloat(10f),
            0,
            0
        )
        // Left-to-right gradient between the two colors, with 21dp passed as an int pixel value.
        BGUtil.create(tvGo).buildBackground(
            intArrayOf(
                resources.getColor(R.color.color_7a68f8),
                resources.getColor(R.color.color_9585ff)
            ),
            GradientDrawable.Orientation.LEFT_RIGHT,
            0,
            ViewUtil.dp2px(21f),
            0,
            0
        )
        // HTML in the string resource is rendered as styled text.
        tvInfo.text = Html.fromHtml(HSingApplication.getStringRes(R.string.pair_guide_fill_info))
        tvGo.text = HSingApplication.getStringRes(R.string.add_profile)

        // With no context, as after detaching, the start is skipped but dismiss below still runs.
        tvGo.setOnClickListener {
            // 跳转到填写资料页面
            context?.startActivity(Intent(context, UserInfoActivity::class.java))
            dismiss()
        }

        ivClose.setOnClickListener {
            dismiss()
        }
    }
}
