/*
 * Handles the reply to opening a chat from an answer-me entry. A response_data of exactly 0 marks
 * the entry as chatted (has_chat = 1) and publishes its uid on chatUid. A null or non-zero value,
 * or a failure, publishes 0 instead.
 */
package com.sq.pair.viewmodel

import com.sq.pair.entity.AnswerInfo
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener

class ChatOnAnswerMePageCallback(
    private val viewModel: InterestedInMeViewModel,
    private val answerInfo: AnswerInfo
) : OnHttpsListener<BaseRes<Int>>() {
    override fun onResult(code: Int, obj: BaseRes<Int>?, requestStart: Int, extra: Any?) {
        val data = obj as BaseRes<Int>?
        val chatCode = data?.response_data as Int?
        if (chatCode != null && chatCode == 0) {
            answerInfo.has_chat = 1
            viewModel.chatUid.value = answerInfo.uid
        } else {
            viewModel.chatUid.value = 0
        }
    }

    override fun onFailure(code: Int, msg: String?, requestStart: Int, extra: Any?) {
        viewModel.chatUid.value = 0
    }
}
