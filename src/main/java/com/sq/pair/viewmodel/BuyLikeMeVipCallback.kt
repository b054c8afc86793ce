/*
 * Turns the reply to a like-me VIP purchase into InterestedInMeViewModel's one-shot buyResult
 * event, a pair of code and message.
 */
package com.sq.pair.viewmodel

import androidx.core.util.Pair
import com.km.live.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener

class BuyLikeMeVipCallback(val viewModel: InterestedInMeViewModel) : OnHttpsListener<BaseRes<Any>>() {
    override fun onResult(code: Int, response: BaseRes<Any>?, requestStart: Int, extra: Any?) {
        val data = response as BaseRes<Any>?
        viewModel.buyResult.value =
            Pair(0, HSingApplication.getStringRes(R.string.get_privileges_success))
        // Success is always reported as code 0 with the localized success text, then loadVipInfo
        // refreshes vipConfig so the new privileges show up.
        viewModel.loadVipInfo()
    }

    override fun onFailure(code: Int, msg: String?, requestStart: Int, extra: Any?) {
        var err = msg
        // Only 110002 replaces the server message with a localized string; 110000, 110001 and any
        // other code pass msg through unchanged.
        when (code) {
            110000, 110001 -> {

            }

            110002 -> {
                err = HSingApplication.getStringRes(R.string.error_10022)
            }

        }
        viewModel.buyResult.value = Pair(code, err)
    }

}
