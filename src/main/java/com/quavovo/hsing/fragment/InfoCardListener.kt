/*
 * Turns a successful MatchInfo reply into a custom info-card message on the UI handler. The reply
 * data is serialized as the payload and the message goes through
 * PrivateChatFragment.loadPhotoList. A follow-up text may be sent, a flag is saved in preferences,
 * and the message is stored locally and inserted at index 0 of the fragment's list. Failures and
 * replies that are not 200 and successful do nothing.
 */
package com.quavovo.hsing.fragment

import android.text.TextUtils
import com.km.live.R
import com.sq.utils.UIHandler
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.model.MatchInfo
import com.quavovo.hsing.utils.PublicSPUtil
import com.quavovo.hsing.utils.gson.JsonParser
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener
import org.json.JSONObject

public class InfoCardListener(private val fragment: PrivateChatFragment) : OnHttpsListener<BaseRes<MatchInfo>>() {

    override fun onResult(status: Int, response: BaseRes<MatchInfo>?, requestId: Int, requestData: Any) {
        dispatchResult(status, response as BaseRes<MatchInfo>)
    }

    override fun onFailure(
        status: Int, response: String?, requestId: Int, requestData: Any
    ) {
    }

    private fun dispatchResult(statusCode: Int, response: BaseRes<MatchInfo>) {
        // All the work is posted to UIHandler, and any exception inside it is caught and printed,
        // so a bad reply only skips the card.
        UIHandler.post(Runnable {
            try {
                if (statusCode == 200 && response.isSuccess()) {
                    val content = JSONObject()
                    content.put("type", 202)
                    val v2Msg = V2TIMManager.getMessageManager().createCustomMessage(
                        JsonParser.toJson(response.response_data).toByteArray(), content.toString(), null
                    )
                    PrivateChatFragment.loadPhotoList(fragment, v2Msg)
                    val matchInfo = response.response_data as MatchInfo
                    // The follow-up text goes out only for type 2 with a non-empty answer; for
                    // example, type 2 with an empty answer sends nothing.
                    if (matchInfo.type == 2 && matchInfo.answerMe != null && !TextUtils.isEmpty(
                            matchInfo.answerMe.answer
                        )
                    ) {
                        fragment.sendText(HSingApplication.getStringRes(R.string.interested_in_your_answer))
                    }

                    // 添加一个成功的纪录 , 添加资料卡消息
                    PublicSPUtil.getInstance().putIntAsync(
                        HSingApplication.getInstance().getUid().toString() + "addInfoCard" + fragment.oppositeUid,
                        1
                    )
                    // The preference key above joins own uid, "addInfoCard" and the opposite uid,
                    // for example 12addInfoCard34. It is written before this insert, so it stays
                    // set even if the insert fails; here own uid is the sender.
                    V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(
                        v2Msg,
                        fragment.oppositeUid.toString() + "",
                        HSingApplication.getInstance().getUid().toString() + "",
                        object : V2TIMSendCallback<V2TIMMessage> {
                            override fun onProgress(progress: Int) {
                            }

                            override fun onSuccess(v2TIMMessage: V2TIMMessage) {
                                // The stored copy's clientTime is set to 100, and it is put first
                                // in the list instead of being appended.
                                v2TIMMessage.message.clientTime = 100
                                fragment.messages.add(0, v2TIMMessage)
                                fragment.adapter.wrapper.refresh()
                            }

                            override fun onError(i: Int, s: String) {

                            }

                        })
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }
}
