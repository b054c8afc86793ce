/*
 * Shows how complete the user's profile is. A score of exactly 100 hides the fill-info banner. Any
 * other score shows the percentage, tip and button text, with gradient backgrounds on the button
 * and the banner. The score is always handed to the adapter as recPoint.
 */
package com.quavovo.hsing.fragment

import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.lifecycle.Observer
import com.km.live.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.model.UserInfoSetScale
import com.quavovo.hsing.utils.BGUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil

internal class MakePairFragment2InitData5(val fragment: MakePairFragment2) : Observer<UserInfoSetScale?> {
    override fun onChanged(value: UserInfoSetScale?) {
        // A null emission throws here, so the rest works on a non-null value.
        val userInfoSetScale = value!!
        fragment.initPairNoCountView()
        // Only exactly 100 hides the banner. A score of 85, for example, shows "85%", and values
        // above 100 also show the banner.
        if (userInfoSetScale?.score == 100) {
            fragment.clFillInfo?.visibility = View.GONE
        } else {
            fragment.clFillInfo?.visibility = View.VISIBLE
            fragment.tvFillInfo.text = Utils.formatString(HSingApplication.getStringRes(R.string.pair_info_complete_percent), "${userInfoSetScale.score}%")
            fragment.tvFillInfoTip.text = HSingApplication.getStringRes(R.string.pair_fill_info_tip)
            fragment.tvGoFill.text = HSingApplication.getStringRes(R.string.pair_go_complete)
            BGUtil
                    .create(fragment.tvGoFill).buildBackground(
                            intArrayOf(fragment.resources.getColor(R.color.color_7a68f8), fragment.resources.getColor(R.color.color_9585ff)),
                            GradientDrawable.Orientation.LEFT_RIGHT, 0, ViewUtil.dp2px(15.0f), 0, 0)
            BGUtil
                    .create(fragment.clFillInfo).buildBackground(
                            intArrayOf(fragment.resources.getColor(R.color.color_faf9ff), fragment.resources.getColor(R.color.color_efecff)),
                            GradientDrawable.Orientation.TOP_BOTTOM, 0, ViewUtil.dp2pxFloat(10.0f), ViewUtil.dp2px(1.0f), fragment.resources.getColor(R.color.pure_blue_20))

        }
        // recPoint is updated whether or not the banner is visible.
        fragment.adapter.recPoint = userInfoSetScale?.score ?: 0

    }

}
