/*
 * Handles the server response for a cupid gift in a private chat. On success it builds a custom IM
 * message of type 1002 that holds the gift url and name, and inserts it into local storage. When
 * that insert succeeds, the fragment's cupidType is reset and the message is shown. A task posted
 * to BgHandler then rewrites the session summary and clears the cupid flag in the session table.
 * On failure, notifyOnFailure decides whether PrivateChatFragment.sendCupidGift is called again.
 */
package com.quavovo.hsing.fragment

import com.km.live.R
import com.sq.utils.BgHandler
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.db.SessionDbHelper
import com.quavovo.hsing.model.CupidGift
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener
import org.json.JSONObject

class CupidGiftListener(
    private val fragment: PrivateChatFragment,
    private val notifyOnFailure: Boolean
) : OnHttpsListener<BaseRes<CupidGift>>() {

    private fun onCupidGiftResponse(res: BaseRes<CupidGift>) {
        if (res.isSuccess()) {
            // Any exception while building or inserting the message is printed and the response is
            // dropped, which leaves cupidType and the session untouched.
            try {
                val hsingSerializeList = JSONObject()
                hsingSerializeList.put("type", 1002)
                val iMMessage = JSONObject()
                iMMessage.put("url", (res.response_data as CupidGift).getUrl())
                iMMessage.put("name", (res.response_data as CupidGift).getName())
                fragment.lastCustomMessage = V2TIMManager.getMessageManager().createCustomMessage(
                    iMMessage.toString().toByteArray(),
                    hsingSerializeList.toString(),
                    null
                )
                // The message is stored locally in the peer's conversation with the local user as
                // sender; it is not sent over the network.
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
                            // cupidType is reset only after the message is stored, so a failed
                            // insert leaves it unchanged.
                            fragment.cupidType = 0
                            fragment.messages!!.add(message)
                            fragment.adapter!!.notifyDataSetChanged()
                            // The session table reads and writes are posted to BgHandler instead
                            // of running inside the SDK callback.
                            BgHandler.post(
                                Runnable {
                                    val sessionItem = SessionDbHelper.getInstance(fragment.context).getSessionItem(fragment.oppositeUid)
                                    // If no session is stored for the peer, the summary text is
                                    // skipped, but the cupid flag below is still cleared.
                                    if (sessionItem != null) {
                                        sessionItem.mBody = Utils.formatString(
                                            HSingApplication.getStringRes(R.string.get_cupid_gift),
                                            (res.response_data as CupidGift).getName()
                                        )
                                        SessionDbHelper.getInstance(fragment.context).saveSession(sessionItem, 0)
                                    }
                                    SessionDbHelper.getInstance(HSingApplication.getInstance()).updateCupid(fragment.oppositeUid, 0)
                                }
                            )
                        }
                    }
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onFailure(
        i: Int,
        s: String?,
        i1: Int,
        o: Any?
    ) {
        if (notifyOnFailure) {
            PrivateChatFragment.sendCupidGift(fragment, false)
        }
    }

    override fun onResult(
        i: Int,
        o: BaseRes<CupidGift>?,
        i1: Int,
        o1: Any?
    ) {
        onCupidGiftResponse(o as BaseRes<CupidGift>)
    }
}
