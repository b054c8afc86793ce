/*
 * After the IM SDK reports that a send succeeded, appends the sent message to the fragment's list
 * and refreshes the whole adapter; progress and errors change nothing.
 */
package com.quavovo.hsing.fragment

import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback

class PrivateChatSendCallback(
    private val fragment: PrivateChatFragment
) : V2TIMSendCallback<V2TIMMessage> {

    override fun onProgress(i: Int) {}

    override fun onSuccess(v2TIMMessage: V2TIMMessage) {
        fragment.messages!!.add(v2TIMMessage)
        fragment.adapter!!.notifyDataSetChanged()
    }

    override fun onError(
        i: Int,
        s: String?
    ) {
    }
}
