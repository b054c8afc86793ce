/*
 * Shows a dialog that plays a bundled Lottie animation and a text line filled from the gift's
 * prize level, percent and coins. Tapping the "know" text closes it. The caller must set gift
 * before the view is created. If gift is null, the description keeps whatever the layout gives it.
 */
package com.km.kroom.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.km.live.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.fragment.BaseDialogFragment
import com.quavovo.hsing.model.GiftBean
import com.quavovo.hsing.utils.Utils

class GiftRebateFragment: BaseDialogFragment() {
    lateinit var giftAnimation: LottieAnimationView
    lateinit var giftDescText: TextView

    lateinit var knowText: TextView

    /**
     * Read only once, in onViewCreated, so later changes do not update the shown text.
     */
    var gift: GiftBean? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.kroom_fragment_gift_rebate, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        giftAnimation = view.findViewById(R.id.lavGift)!!
        giftDescText = view.findViewById(R.id.tvGiftDesc)!!
        knowText  = view.findViewById(R.id.tvKnow)!!

        // The images folder is set before the animation JSON, so the animation's image assets are
        // found under that folder.
        giftAnimation.setImageAssetsFolder("lottie/kroom/xin_bxjb/images")
        giftAnimation.setAnimation("lottie/kroom/xin_bxjb/xin_bxjb.json")

        gift?.let {
            // The format arguments are filled in this order: prize_level, prize_percent, then
            // prize_coins.
            giftDescText.text = Utils.formatString(HSingApplication.getStringRes(R.string.kroom_gift_prize_play), it.prize_level, it.prize_percent, it.prize_coins)

        }
        knowText.text = HSingApplication.getStringRes(R.string.i_know)

        knowText.setOnClickListener {
            // dismissAllowingStateLoss lets the tap close the dialog even after the host's state
            // has been saved.
            dismissAllowingStateLoss()
        }
    }



    companion object {

    }
}
