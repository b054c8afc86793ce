/*
 * Holds the state of the chat-charge settings screen. getAllowChatCoinsCfg loads the current
 * config into allowChatCoinsLiveData. Each setter sends one channel's new choice with a listener
 * that reports success in allowResultLiveData and patches the loaded config. The config should be
 * loaded first, because the listeners patch whatever object it holds at that moment.
 */
package com.sq.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.quavovo.hsing.model.AllowChatCoinsRes
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.net.HttpsUtils
import com.sq.api.UserApi

class ChargeSettingViewMode : ViewModel() {

    /**
     * Shared with the set-listeners, which mutate the held object and reassign it to notify
     * observers.
     */
    val allowChatCoinsLiveData = MutableLiveData<AllowChatCoinsRes>()
    /**
     * True after a successful update; false on every failure path of the three setters.
     */
    val allowResultLiveData = MutableLiveData<Boolean>()

    fun getAllowChatCoinsCfg() {
        HttpsUtils.request(ApiUtils.newRequestParams("user.getAllowChatCoinsCfg"), AllowChatCoinsCfgListener(this))
    }

    fun setAllowChatCoinsIm(chargeInfo: AllowChatCoinsRes.ChargeInfo) {
        // Only the IM slot carries an id and the other two get -1; e.g. id 7 sends (7, -1, -1),
        // while the voice setter would send (-1, 7, -1).
        HttpsUtils.request(UserApi.setAllowChatCoinsCfg(chargeInfo.id, -1, -1), SetAllowChatCoinsImListener(this, chargeInfo))
    }

    fun setAllowChatCoinsVoice(chargeInfo: AllowChatCoinsRes.ChargeInfo) {
        HttpsUtils.request(UserApi.setAllowChatCoinsCfg(-1, chargeInfo.id, -1), SetAllowChatCoinsVoiceListener(this, chargeInfo))
    }

    fun setAllowChatCoinsVideo(chargeInfo: AllowChatCoinsRes.ChargeInfo) {
        HttpsUtils.request(UserApi.setAllowChatCoinsCfg(-1, -1, chargeInfo.id), SetAllowChatCoinsVideoListener(this, chargeInfo))
    }
}
