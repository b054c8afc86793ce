package com.sq.call.contract

import com.quavovo.hsing.model.NewUserInfo
import com.quavovo.hsing.utils.NewUserInfoUtil

/**
 * Posts only successful, non-null results whose uid matches the requested one, so a profile for
 * any other user is dropped.
 */
class VoiceCallResultPresenterReqUserInfo1(val presenter: VoiceCallResultPresenter, val uid: Int): NewUserInfoUtil.OnGetUserInfoCallback {
    override fun onUserInfoResult(success: Boolean, userInfo: NewUserInfo?, any: Any?) {
        if (success && userInfo != null && userInfo.getUid() == uid) {
            presenter.userInfo.postValue(userInfo)
        }
    }
}
