package com.sq.call.contract

import com.quavovo.hsing.model.NewUserInfo
import com.quavovo.hsing.utils.NewUserInfoUtil

class VoiceCallResultPresenterReqUserInfo1(val presenter: VoiceCallResultPresenter, val uid: Int): NewUserInfoUtil.OnGetUserInfoCallback {
    override fun g1(success: Boolean, userInfo: NewUserInfo?, any: Any) {
        // The uid check drops replies for a different user than the one this request was made for.
        if (success && userInfo != null && userInfo.uid == uid) {
            presenter.userInfo.l(userInfo)
        }
    }
}
