/*
 * Exposes one user's profile as LiveData. A value that getUserInfo returns at once is set
 * directly, so reqUserInfo must run on the main thread. Later results are posted by the callback.
 */
package com.sq.call.contract

import androidx.lifecycle.MutableLiveData
import com.km.base.ui.BasePresenter
import com.km.base.ui.BaseView
import com.quavovo.hsing.model.NewUserInfo
import com.quavovo.hsing.utils.NewUserInfoUtil

class VoiceCallResultPresenter: BasePresenter<BaseView>() {
    val userInfo = MutableLiveData<NewUserInfo?>()

    fun reqUserInfo(uid: Int) {
        val info = NewUserInfoUtil.getInstance().getUserInfo(uid, VoiceCallResultPresenterReqUserInfo1(this, uid), null)
        if (info != null) {
            userInfo.value = info
        }
    }
}
