package com.sq.call.contract

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.quavovo.hsing.model.NewUserInfo
import com.quavovo.hsing.utils.NewUserInfoUtil

/**
 * @desc： 视频通话页面ViewModel
 */
class VideoViewModel: ViewModel() {
    var userInfo = MutableLiveData<NewUserInfo?>()
    var myInfo = MutableLiveData<NewUserInfo?>()
    val callTips = MutableLiveData<List<String>>()
    /**
     * The lookup may return a cached user at once and also answer later through the callback, so
     * userInfo can be set twice.
     */
    fun loadUserInfo(id: Int) {
        val userInfo1 = NewUserInfoUtil.f().h(id,
                NewUserInfoUtil.OnGetUserInfoCallback { success, userInfo, obj ->
                    if (success && userInfo != null) {
                        this@VideoViewModel.userInfo.l(userInfo)
                    }
                }, "")
        if (userInfo1 != null) {
            userInfo.l(userInfo1)
        }
    }
}
