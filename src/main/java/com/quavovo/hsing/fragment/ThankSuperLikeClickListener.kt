/*
 * Handles item clicks, acting only on the thank view. It creates a fixed text message, sends it to
 * the opposite uid, and after a successful send appends it to the list, scrolls down and calls
 * sendPairingRequest with the clicked item's message and 1. Clicks on other views are ignored.
 */
package com.quavovo.hsing.fragment

import android.view.View
import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.live.R
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.quavovo.hsing.HSingApplication

public class ThankSuperLikeClickListener(private val fragment: PrivateChatFragment) :
    BaseRecyAdapter.OnItemClickListener {

    override fun onItemClick(baseRecyAdapter: BaseRecyAdapter<*, *>, view: View, i: Int) {
        when (view.id) {
            R.id.iv_thank_super_like -> {
                // 感谢超级喜欢
                fragment.lastCustomMessage = V2TIMManager.getMessageManager().createTextMessage(
                    HSingApplication.getStringRes(R.string.thank_super_like)
                )
                // The message is kept in lastCustomMessage before sending; send errors and
                // progress are ignored, which leaves the list unchanged.
                V2TIMManager.getMessageManager().sendMessage(
                    fragment.lastCustomMessage,
                    "" + fragment.oppositeUid,
                    null,
                    0,
                    false,
                    null,
                    object : V2TIMSendCallback<V2TIMMessage> {
                        override fun onProgress(progress: Int) {
                        }

                        override fun onError(i: Int, s: String) {
                        }

                        override fun onSuccess(v2TIMMessage: V2TIMMessage) {
                            fragment.messages!!.add(v2TIMMessage)
                            fragment.adapter!!.notifyDataSetChanged()
                            fragment.scrollToLatest(true)
                            // The clicked index i is read after the new message is appended, so it
                            // still points at the clicked item only while the list has grown at
                            // its end alone.
                            PrivateChatFragment.sendPairingRequest(
                                fragment,
                                fragment.messages!![i],
                                1
                            )
                        }

                    })
            }
        }
    }

}
