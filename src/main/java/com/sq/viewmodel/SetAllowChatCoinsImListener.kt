/*
 * Handles the server reply to an IM charge change. A response_data of 1 counts as success: it
 * records the chosen ChargeInfo as the current IM choice in the loaded config and republishes that
 * config. Every other outcome sets allowResultLiveData to false.
 */
package com.sq.viewmodel

import com.quavovo.hsing.model.AllowChatCoinsRes
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener

class SetAllowChatCoinsImListener(
    val viewModel: ChargeSettingViewMode,
    val chargeInfo: AllowChatCoinsRes.ChargeInfo) : OnHttpsListener<BaseRes<Int>>() {

    override fun onFailure(code: Int, message: String?, errorCode: Int, extra: Any?) {
        viewModel.allowResultLiveData.value = false
    }

    override fun onResult(code: Int, result: BaseRes<Int>?, errorCode: Int, extra: Any?) {

        (result as BaseRes<*>?)?.let {
            (it.response_data as Int?)?.let {
                //1为成功
                if (it == 1) {
                    viewModel.allowResultLiveData.value = true
                    // If the config was never loaded, this block is skipped and null is reassigned
                    // below.
                    viewModel.allowChatCoinsLiveData.value?.run {
                        curImId = chargeInfo
                        imAllowUpdate = 0
                    }
                    // The in-place edits above do not notify observers; reassigning the same
                    // object does.
                    viewModel.allowChatCoinsLiveData.value = viewModel.allowChatCoinsLiveData.value
                } else {
                    viewModel.allowResultLiveData.value = false
                }
            } ?: kotlin.run {
                viewModel.allowResultLiveData.value = false
            }
        } ?: kotlin.run {
            viewModel.allowResultLiveData.value = false
        }
    }
}
