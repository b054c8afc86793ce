/*
 * Shows a white rounded dialog with the user's avatar, a red label, two info texts and a gradient
 * button that opens UserInfoActivity. newInstance stores the avatar URL on the new instance.
 * onCreateView inflates the layout and binds the views into lateinit fields. onViewCreated runs
 * after it: it styles those views, fills the texts from string resources, starts the avatar load
 * and wires the clicks. Both the button and the close icon dismiss the dialog, but only the button
 * opens UserInfoActivity.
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
import com.sq.image.ImageLoader
import com.sq.image.ImageOptions
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.UserInfoActivity
import com.quavovo.hsing.fragment.BaseDialogFragment
import com.quavovo.hsing.utils.BGUtil
import com.quavovo.hsing.utils.ViewUtil

class PairCoverDisaprovedDialogFragment : BaseDialogFragment() {

    /**
     * Image URL passed to the loader for ivAvatar. newInstance sets it; otherwise it keeps the
     * empty default.
     */
    private var avatarUrl: String? = ""

    /**
     * These are assigned in onCreateView, so reading any of them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mRootView: View
    private lateinit var ivClose: ImageView
    private lateinit var ivAvatar: ImageView
    private lateinit var tvDisapproved: TextView
    private lateinit var tvInfo1: TextView
    private lateinit var tvInfo2: TextView
    private lateinit var tvGo: TextView

    companion object {
        /**
         * The arguments bundle stays empty, and the URL is assigned straight to the instance
         * field.
         */
        fun newInstance(avatarUrl: String?): PairCoverDisaprovedDialogFragment {
            val args = Bundle()
            val fragment = PairCoverDisaprovedDialogFragment()
            fragment.arguments = args
            fragment.avatarUrl = avatarUrl
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mRootView = inflater.inflate(
            R.layout.dialog_make_pair_cover_disaproved,
            container,
            false
        )
        // The !! throws a NullPointerException right here if an id is missing from the inflated
        // layout.
        ivClose = mRootView.findViewById(R.id.ivClose)!!
        ivAvatar = mRootView.findViewById(R.id.ivAvatar)!!
        tvDisapproved = mRootView.findViewById(R.id.tvDisapproved)!!
        tvInfo1 = mRootView.findViewById(R.id.tvInfo1)!!
        tvInfo2 = mRootView.findViewById(R.id.tvInfo2)!!
        tvGo = mRootView.findViewById(R.id.tvGo)!!

        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Card background is a white fill given a 10dp value, converted to pixels for the current
        // screen density.
        BGUtil.create(view).solidBackground(
            resources.getColor(R.color.white),
            ViewUtil.dp2pxFloat(10f),
            0,
            0
        )
        val disapprovedBg = BGUtil.create(tvDisapproved)
        disapprovedBg.solidBackground(resources.getColor(R.color.color_ff6669), 0f, 0, 0)
        // The fill is first set with radius 0f. Then 7dp goes only to the second and third of the
        // four radius arguments, so just two corners are rounded.
        disapprovedBg.setCornerRadii2(0f, ViewUtil.dp2pxFloat(7f), ViewUtil.dp2pxFloat(7f), 0f)
        // Gradient from the first color to the second, left to right. The 21dp value is passed as
        // an int pixel count from dp2px.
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
        tvDisapproved.text = HSingApplication.getStringRes(R.string.pair_not_approved)
        tvInfo1.text = HSingApplication.getStringRes(R.string.pair_cover_not_approved)
        // The string is parsed as HTML, so markup in the resource shows as styled text, not as
        // literal tags.
        tvInfo2.text = Html.fromHtml(HSingApplication.getStringRes(R.string.pair_cover_not_approved_tip))
        tvGo.text = HSingApplication.getStringRes(R.string.pair_cover_go_update)

        // The same drawable serves as placeholder and fallback, and the image is center-cropped.
        val builder = ImageOptions.Builder()
        builder.fallbackRes = R.drawable.bg_cover_disaprove_avatar
        builder.placeholderRes = R.drawable.bg_cover_disaprove_avatar
        builder.scaleType = ImageView.ScaleType.CENTER_CROP
        builder.thumbnailWidth = ViewUtil.dp2px(7f)
        val options = ImageOptions(builder)
        ImageLoader.Holder.INSTANCE.loader.displayImage(
            avatarUrl,
            ivAvatar,
            options
        )

        // Fragment.startActivity needs the fragment attached. The dialog is dismissed right after
        // the activity starts.
        tvGo.setOnClickListener {
            startActivity(Intent(context, UserInfoActivity::class.java))
            this.dismiss()
        }

        ivClose.setOnClickListener {
            this.dismiss()
        }
    }
}
