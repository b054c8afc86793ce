/*
 * Callback for loadMyInfo that posts the caller's own profile to myInfo, but only after a
 * successful lookup with a non-null result.
 */
package com.sq.call.contract

import com.quavovo.hsing.model.NewUserInfo
import com.quavovo.hsing.utils.NewUserInfoUtil

class VideoViewModelLoadMyInfo1(val viewModel: VideoViewModel): NewUserInfoUtil.OnGetUserInfoCallback {
    override fun onUserInfoResult(success: Boolean, userInfo: NewUserInfo?, obj: Any?) {
        if (success && userInfo != null) {
            viewModel.myInfo.postValue(userInfo)
        }
    }
}
