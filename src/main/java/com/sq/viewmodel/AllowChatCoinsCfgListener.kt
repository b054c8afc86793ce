/*
 * Receives the chat-charge config response and stores its response_data in the view model's
 * allowChatCoinsLiveData, the object the three set-listeners later patch in place.
 */
package com.sq.viewmodel

import com.quavovo.hsing.model.AllowChatCoinsRes
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener

class AllowChatCoinsCfgListener(val viewModel: ChargeSettingViewMode) : OnHttpsListener<BaseRes<AllowChatCoinsRes>>() {

    override fun onResult(code: Int, result: BaseRes<AllowChatCoinsRes>?, errorCode: Int, extra: Any?) {

        (result as BaseRes<*>?)?.let {
            (it.response_data as AllowChatCoinsRes?)?.let {
                // This is setValue, so the callback must arrive on the main thread; a null body,
                // null data or a failure leaves the old value untouched.
                viewModel.allowChatCoinsLiveData.value = it
            }
        }
    }

    override fun onFailure(code: Int, message: String?, errorCode: Int, extra: Any?) {

    }
}
