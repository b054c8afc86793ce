/*
 * Shows a guardian-angel prompt dialog for another user, built from a uid and an AngelInfo passed
 * in the arguments bundle. onViewCreated builds a layered rounded background, loads the angel's
 * avatar and chooses the description and button text from AngelInfo.type. onClick then either only
 * dismisses or, for the submit button, also opens a private chat with that user flagged to send a
 * gift. The view fields are looked up lazily through requireView(), so they must not be read
 * before onCreateView has returned a view.
 */
package com.sq.account.fragment

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sq.entity.AngelInfo
import com.sq.image.ImageLoader
import com.sq.image.ImageOptions
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.PrivateChatActivity
import com.quavovo.hsing.fragment.BaseDialogFragment
import com.quavovo.hsing.utils.ActivityUtil
import com.quavovo.hsing.utils.BGUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil

import de.hdodenhof.circleimageview.CircleImageView

import com.km.live.R

class GuardianDialogFragment : BaseDialogFragment(), View.OnClickListener {
    companion object {
        /**
         * Argument keys under which callers put the uid, sex and AngelInfo parcelable.
         */
        const val PARAM_UID = "parame_uid"
        const val PARAM_SEX = "parame_sex"
        const val PARAM_ANGEL_INFO = "parame_angelinfo"
    }

    private var uid = 0
    private var angelInfo: AngelInfo? = null

    /**
     * Each lazy lookup caches its first result, and requireView() throws IllegalStateException if
     * that first read happens while the fragment has no view.
     */
    private val ivClose: ImageView by lazy {
        requireView().findViewById(R.id.ivClose) as ImageView
    }
    private val ivGuardianFrame: ImageView by lazy {
        requireView().findViewById(R.id.ivGuardianFrame) as ImageView
    }
    private val ivAvatar: CircleImageView by lazy {
        requireView().findViewById(R.id.ivAvatar) as CircleImageView
    }
    private val tvDesc: TextView by lazy {
        requireView().findViewById(R.id.tvDesc) as TextView
    }

    private val tvSubmit: TextView by lazy {
        requireView().findViewById(R.id.tvSubmit) as TextView
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.account_fragment_guardian, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvSubmit.setOnClickListener(this)
        ivClose.setOnClickListener(this)
        // Two background layers are stacked in this order: a white rounded fill first, then a
        // top-to-bottom gradient from white to pure_blue_20, and applyLayers combines them.
        val util = BGUtil.create(view)
        util.solidBackground(HSingApplication.getColorRes(R.color.white), ViewUtil.cornerRadius, 0, 0)
        util.addCurrentBackground()
        util.buildBackground(intArrayOf(HSingApplication.getColorRes(R.color.white), HSingApplication.getColorRes(R.color.pure_blue_20)), GradientDrawable.Orientation.TOP_BOTTOM, 0, ViewUtil.cornerRadius, 0, 0)
        util.addCurrentBackground()
        util.applyLayers()


        val arguments = arguments
        if (arguments != null) {
            uid = arguments.getInt(PARAM_UID)
            val sex = arguments.getInt(PARAM_SEX)
            angelInfo = arguments.getParcelable(PARAM_ANGEL_INFO)
            // Without an AngelInfo the text falls back to type 1 with 1000 monthly and 10000 total
            // coins, but onClick then only dismisses, because angelInfo stays null.
            val type = angelInfo?.type ?: 1
            val monthlyCoin = angelInfo?.coinX ?: 1000
            val totalCoin = angelInfo?.coinY ?: 10000
            val loader = ImageLoader.getInstance()
            val builder = ImageOptions.Builder()
            // The same no-avatar drawable is used as placeholder, error and fallback image.
            builder.errorRes = R.drawable.account_guardian_angel_no_avatar
            builder.placeholderRes = R.drawable.account_guardian_angel_no_avatar
            builder.fallbackRes = R.drawable.account_guardian_angel_no_avatar
            loader.displayImage(angelInfo?.avatar, ivAvatar, ImageOptions(builder))
            // Type 1 fills in two coin amounts, types 2 and 3 one amount each, and type 4 shows a
            // fixed message with a confirm button; any other type leaves the layout's text as it
            // is. The formatted strings are parsed as HTML, so markup in them is rendered.
            if (type == 1) {
                tvDesc.text = Html.fromHtml(Utils.formatString(HSingApplication.getStringRes(R.string.account_angel_no), monthlyCoin, totalCoin))
                tvSubmit.text = HSingApplication.getStringRes(R.string.become_angel_guardian)
            } else if (type == 2) {
                tvDesc.text = Html.fromHtml(Utils.formatString(HSingApplication.getStringRes(R.string.account_angel), monthlyCoin))
                tvSubmit.text = HSingApplication.getStringRes(R.string.become_angel_guardian)
            } else if (type == 3) {
                tvDesc.text = Html.fromHtml(Utils.formatString(HSingApplication.getStringRes(R.string.account_guardian_no), monthlyCoin))
                tvSubmit.text = HSingApplication.getStringRes(R.string.become_angel_guardian)
            } else if (type == 4) {
                tvDesc.text = HSingApplication.getStringRes(R.string.account_angel_you)
                tvSubmit.text = HSingApplication.getStringRes(R.string.confirm)
            }
        }
    }
    @SensorsDataInstrumented
    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.ivClose -> {
                dismissAllowingStateLoss()
            }
            R.id.tvSubmit -> {
                // Submit always dismisses first; the chat opens only for a non-null angelInfo
                // whose type is not 4 and a positive uid, with extra_send_gift set to 1.
                dismissAllowingStateLoss()
                val info = angelInfo
                if (info != null && info.type != 4) {
                    if (uid > 0) {
                        val intent = Intent(activity, PrivateChatActivity::class.java)
                        intent.putExtra("opposite_uid", uid)
                        intent.putExtra("extra_send_gift", 1)
                        ActivityUtil.startActivitySafely(activity, intent)
                    }
                }
            }
        }
    }
}
