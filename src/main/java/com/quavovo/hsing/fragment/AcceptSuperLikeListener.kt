/*
 * Handles the server reply to a request whose success data is an AcceptSuperLike. Every reply
 * first closes the progress dialog. On success, when the request kind is 1 and a triggering
 * message was given, it updates the session database, flags that message and refreshes the list.
 * When the reply's gotPinkJewel is 0, it builds a gift payload, stores it as a local custom
 * message and appends it to the fragment's list. The fragment, the request kind and the optional
 * message are fixed at construction and read only after the reply arrives.
 */
package com.quavovo.hsing.fragment

import com.sq.utils.BgHandler
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.db.SessionDbHelper
import com.quavovo.hsing.db.SessionDbHelperTask
import com.quavovo.hsing.model.AcceptSuperLike
import com.quavovo.hsing.model.AccostGift
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.gson.JsonParser
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener
import com.quavovo.hsing.views.RcProgressDialog
import org.json.JSONException
import org.json.JSONObject

public class AcceptSuperLikeListener(
    private val fragment: PrivateChatFragment,
    private val type: Int,
    private val data: V2TIMMessage?
) : OnHttpsListener<BaseRes<AcceptSuperLike>>() {

    override fun onResult(status: Int, response: BaseRes<AcceptSuperLike>?, requestId: Int, requestData: Any) {
        // onResult expects a non-null response, because the cast to a non-null type throws if it
        // is null.
        handleAcceptResult(response as BaseRes<AcceptSuperLike>)
    }

    override fun onFailure(
        status: Int,
        response: String?,
        requestId: Int,
        requestData: Any
    ) {
        // A failed request only closes the dialog, with no database or message change.
        RcProgressDialog.dismiss()
    }

    private fun handleAcceptResult(res: BaseRes<AcceptSuperLike>) {
        // The dialog is closed before the success check, so replies whose isSuccess is false also
        // close it.
        RcProgressDialog.dismiss()
        if (res.isSuccess()) {
            // Only kind 1 with a non-null message does the database and flag work; other kinds go
            // straight to the gift check.
            if (type == 1 && data != null) {
                SessionDbHelper.getInstance(HSingApplication.getInstance())
                    .updateStatus(fragment.oppositeUid , 0)
                val dbHelper = SessionDbHelper.getInstance(HSingApplication.getInstance())
                val id =  fragment.oppositeUid
                // The lock on the shared helper is held only while the task is posted, not while
                // BgHandler runs it.
                synchronized(dbHelper) {
                    BgHandler.post(SessionDbHelperTask(dbHelper , 3 , id))
                }
                // The triggering message gets localCustomInt 1, and the refresh that follows lets
                // the list show the changed message.
                data!!.localCustomInt = 1
                fragment.adapter.wrapper.refresh()
            }
            val `object` = res.response_data as AcceptSuperLike
            // Any gotPinkJewel other than 0 ends the handler here without a gift message.
            if (`object`.gotPinkJewel == 0) {
                // 返回给我一个礼物
                val gift = AccostGift()
                gift.image = `object`.giftUrl
                gift.name = `object`.giftName
                // pinkJewel arrives as text and is converted with parseIntSafe before it is stored
                // on the gift.
                gift.jewel = Utils.parseIntSafe(`object`.pinkJewel)
                try {
                    val content = JSONObject()
                    content.put(
                        "type",
                        804
                    )
                    val json = JSONObject(JsonParser.toJson(gift))
                    // The gift JSON becomes the payload bytes and the type object becomes the
                    // description; the fragment also keeps the message as lastCustomMessage.
                    fragment.lastCustomMessage = V2TIMManager.getMessageManager().createCustomMessage(
                        json.toString().toByteArray(), content.toString(), null
                    )
                    // The message is only stored locally, not sent, and the opposite uid is passed
                    // both as the conversation user and as the sender.
                    V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(
                        fragment.lastCustomMessage,
                        fragment.oppositeUid.toString() + "",
                        fragment.oppositeUid.toString() + "",
                        object : V2TIMValueCallback<V2TIMMessage> {
                            // The list changes only after local storage succeeds; onError leaves
                            // it as it was.
                            override fun onSuccess(v2TIMMessage: V2TIMMessage) {
                                fragment.messages.add(v2TIMMessage)
                                fragment.adapter.wrapper.refresh()
                                fragment.scrollToLatest(true)
                            }

                            override fun onError(i: Int, s: String?) {
                            }


                        })
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

}
