/*
 * Handles the server reply to a voice charge change. A response_data of 1 counts as success: it
 * stores the chosen ChargeInfo as curVoiceId in the loaded config, zeroes voiceAllowUpdate and
 * republishes the config. Every other outcome sets allowResultLiveData to false.
 */
package com.sq.viewmodel

import com.quavovo.hsing.model.AllowChatCoinsRes
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener

class SetAllowChatCoinsVoiceListener(
    val viewModel: ChargeSettingViewMode,
    val chargeInfo: AllowChatCoinsRes.ChargeInfo
) : OnHttpsListener<BaseRes<Int>>() {

    override fun onFailure(code: Int, message: String?, errorCode: Int, extra: Any?) {
        viewModel.allowResultLiveData.value = false
    }

    override fun onResult(code: Int, result: BaseRes<Int>?, errorCode: Int, extra: Any?) {

        (result as BaseRes<*>?)?.let {
            (it.response_data as Int?)?.let {
                //1为成功
                if (it == 1) {
                    viewModel.allowResultLiveData.value = true
                    // Skipped when the config was never loaded, so the reassignment below then
                    // republishes null.
                    viewModel.allowChatCoinsLiveData.value?.run {
                        curVoiceId = chargeInfo
                        voiceAllowUpdate = 0
                    }
                    // Observers are not told about the in-place edits; setting the same object
                    // again notifies them.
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
