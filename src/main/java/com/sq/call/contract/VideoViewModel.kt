/*
 * Holds LiveData for the video call screen: the other user's profile, the caller's own profile and
 * a list of call tip strings. Each profile lookup posts any value that getUserInfo returns at
 * once, and its callback posts any successful later result. Because postValue is used, updates can
 * come from any thread.
 */
package com.sq.call.contract

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.model.NewUserInfo
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.NewUserInfoUtil
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.NetApi

/**
 * @desc： 视频通话页面ViewModel
 */
class VideoViewModel: ViewModel() {
    var userInfo = MutableLiveData<NewUserInfo?>()
    var myInfo = MutableLiveData<NewUserInfo?>()
    val callTips = MutableLiveData<List<String>>()
    fun loadUserInfo(id: Int) {
        // If both the direct return and the callback supply a profile, observers can receive two
        // updates.
        val userInfo1 = NewUserInfoUtil.getInstance().getUserInfo(id,
                NewUserInfoUtil.OnGetUserInfoCallback { success, userInfo, obj ->
                    if (success && userInfo != null) {
                        this@VideoViewModel.userInfo.postValue(userInfo)
                    }
                }, "")
        if (userInfo1 != null) {
            userInfo.postValue(userInfo1)
        }
    }

    fun loadMyInfo() {
        val uid = HSingApplication.getInstance().getUid()
        val info = NewUserInfoUtil.getInstance().getUserInfo(uid, VideoViewModelLoadMyInfo1(this), "")
        if (info != null) {
            myInfo.postValue(info)
        }
    }

    fun reqCallTips() {
        // The tips arrive through VideoViewModelReqCallTips1, which posts them to callTips.
        HttpsUtils.request(HttpsUtils.getRequestBuilder(ApiUtils.buildUrl(NetApi.QUERY_VOICE_CALL_TIPS)).build(),
                VideoViewModelReqCallTips1(this))
    }
}
