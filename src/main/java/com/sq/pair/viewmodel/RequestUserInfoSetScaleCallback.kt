/*
 * Delivers the user-info-set-scale reply to InterestedInMeViewModel.userInfoSetScale. A null
 * payload or a failure leaves the value unchanged.
 */
package com.sq.pair.viewmodel

import com.quavovo.hsing.model.UserInfoSetScale
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener

class RequestUserInfoSetScaleCallback(
    private val viewModel: InterestedInMeViewModel
) : OnHttpsListener<BaseRes<UserInfoSetScale>>() {

    override fun onResult(code: Int, response: BaseRes<UserInfoSetScale>?, requestStart: Int, extra: Any?) {
        val data = response as BaseRes<UserInfoSetScale>?
        val scale = data?.response_data as UserInfoSetScale?
        if (scale != null) {
            // postValue can be called from any thread; observers receive the value on the main
            // thread.
            viewModel.userInfoSetScale.postValue(scale)
        }
    }

    override fun onFailure(code: Int, msg: String?, requestStart: Int, extra: Any?) {
    }

}
