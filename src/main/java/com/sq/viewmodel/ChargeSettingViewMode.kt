package com.sq.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.quavovo.hsing.model.AllowChatCoinsRes

/**
 * Holds the chat-price settings and the result of the last attempt to change one; the Set
 * listeners write both from the main thread with setValue.
 */
class ChargeSettingViewMode : ViewModel() {

    val allowChatCoinsLiveData = MutableLiveData<AllowChatCoinsRes>()
    val allowResultLiveData = MutableLiveData<Boolean>()
}
