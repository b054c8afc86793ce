/*
 * Reacts to each gift item pushed to this androidx Observer in a private chat. First it stores a
 * custom message of type 201 that describes the gift in the local IM conversation, then shows it.
 * Next it adds the gift's price times its count to a running total on the fragment. Once that
 * total reaches 100, it sends a follow-tip message to the peer through the SDK. The fragment's
 * peerSentFlag and lastIndex carry this state between calls, and lastCustomMessage is overwritten
 * by both messages.
 */
package com.quavovo.hsing.fragment

import androidx.lifecycle.Observer
import com.km.live.R
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.model.FriendsSongMenuGiftItem
import com.quavovo.hsing.model.ImGiftItem
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.gson.JsonParser
import org.json.JSONException
import org.json.JSONObject

class GiftObserver(
    private val fragment: PrivateChatFragment
) : Observer<Any?> {

    override fun onChanged(t: Any?) {
        // A null value skips both parts; a non-null value of another type makes this cast throw.
        val obj = t as FriendsSongMenuGiftItem?
        val fragment = this.fragment

        if (obj != null) {
            try {
                val hsingSerializeMap = JSONObject()
                hsingSerializeMap.put("type", 201)
                val imGiftInfo = ImGiftItem()
                imGiftInfo.setFrom(HSingApplication.getInstance().getUid())
                imGiftInfo.setGid(obj.gid.toString())
                imGiftInfo.setTo(fragment.oppositeUid)
                imGiftInfo.setName(obj.name)
                imGiftInfo.setNum(obj.send_num)
                // If userInfo is not loaded, the recipient sex defaults to 0.
                imGiftInfo.setToSex(fragment.userInfo?.getSex() ?: 0)
                imGiftInfo.setUrl(obj.image)
                fragment.lastCustomMessage = V2TIMManager.getMessageManager().createCustomMessage(
                    JsonParser.toJson(imGiftInfo).toByteArray(),
                    hsingSerializeMap.toString(),
                    null
                )
                // Inserted only into local storage and attributed to the local user; the gift
                // message itself is not transmitted here.
                V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(
                    fragment.lastCustomMessage,
                    (fragment.oppositeUid).toString() + "",
                    HSingApplication.getInstance().getUid().toString() + "",
                    object : V2TIMValueCallback<V2TIMMessage> {
                        override fun onError(
                            i: Int,
                            s: String?
                        ) {
                        }

                        override fun onSuccess(message: V2TIMMessage) {
                            fragment.messages!!.add(message)
                            fragment.adapter!!.notifyDataSetChanged()
                            fragment.scrollToLatest(true)
                        }
                    }
                )
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        // Once the gift value sent reaches 100, a follow tip is sent a single time
        if (obj != null && obj.price != 0) {
            // Once the tip has been sent, peerSentFlag stays true and the total stops accumulating
            // for this fragment.
            if (!fragment.peerSentFlag) {
                // Example: a gift priced 30 and sent 2 at a time adds 60; a second such gift
                // brings lastIndex to 120, which meets the threshold.
                fragment.lastIndex += obj.price * obj.send_num
                if (fragment.lastIndex >= 100) {
                    // Friend values 2 and 3 suppress the tip. In that case lastIndex is not reset,
                    // so it keeps growing and this check runs again on every later gift.
                    if (fragment.userInfo != null && fragment.userInfo!!.getFriend() != 2 && fragment.userInfo!!.getFriend() != 3) {
                        try {
                            val hsingSerializeMap = JSONObject()
                            hsingSerializeMap.put("type", 203)
                            val jsonObject1 = JSONObject()
                            jsonObject1.put("text", HSingApplication.getStringRes(R.string.chat_follow_tip_2))
                            jsonObject1.put("type", 1)
                            fragment.lastCustomMessage = V2TIMManager.getMessageManager().createCustomMessage(
                                jsonObject1.toString().toByteArray(),
                                hsingSerializeMap.toString(),
                                null
                            )
                            // Unlike the gift message, the tip is sent to the peer, and
                            // fragment.sendCallback receives the outcome.
                            V2TIMManager.getMessageManager().sendMessage(
                                fragment.lastCustomMessage,
                                (fragment.oppositeUid).toString() + "",
                                null,
                                0,
                                false,
                                null,
                                fragment.sendCallback
                            )
                            // The flag is set and the total reset as soon as sendMessage is
                            // called, whatever the later outcome of the send.
                            fragment.peerSentFlag = true
                            ReportUtil.recordClick(599)
                            fragment.lastIndex = 0
                        } catch (e2: JSONException) {
                            e2.printStackTrace()
                        }
                    }
                }
            }
        }
    }
}
