/*
 * Handles the outcome that a courting card dialog reports for this private chat. The dialog is
 * always dismissed, and nothing else happens unless receiver is true. When info is 1, the code
 * records one click event and inserts a local custom chat message; any other value records a
 * different event. Both paths then save a session summary, clear the courting fields, store an IM
 * record carrying info and askId, refresh the whole list and reload user info.
 */
package com.quavovo.hsing.fragment

import com.km.live.R
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.db.IMMessageDbHelper
import com.quavovo.hsing.db.SessionDbHelper
import com.quavovo.hsing.dialog.CourtingCardDialogFragment
import com.quavovo.hsing.model.IMMessage
import com.quavovo.hsing.model.SessionItem
import com.quavovo.hsing.utils.NewUserInfoUtil
import com.quavovo.hsing.utils.ReportUtil
import org.json.JSONException
import org.json.JSONObject

class CourtingResultCallback(
    private val fragment: PrivateChatFragment,
    private val uid: Int,
    private val askId: Int
) : CourtingCardDialogFragment.OnCourtingCallback {

    override fun onCourtingResult(info: Int, receiver: Boolean) {
        // courtingCardDialog must be set before this callback fires, because the !! throws
        // otherwise.
        fragment.courtingCardDialog!!.dismiss()
        if (receiver) {
            if (info == 1) {
                ReportUtil.recordClick(735)
                try {
                    val hsingSerializeMap = JSONObject()
                    hsingSerializeMap.put("type", 605)
                    // The payload is an empty JSON object, so only the type 605 in the description
                    // field marks this message. lastCustomMessage is shared with the fragment's
                    // other message builders and is read by the insert call right after this.
                    fragment.lastCustomMessage = V2TIMManager.getMessageManager().createCustomMessage(
                        JSONObject().toString().toByteArray(),
                        hsingSerializeMap.toString(),
                        null
                    )
                    // The message is stored on this device in the conversation with oppositeUid,
                    // with the local user as sender, and is not sent to the peer. The list grows
                    // and scrolls only in the success callback.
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
                                fragment.scrollToLatest(true)
                            }
                        }
                    )
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else {
                ReportUtil.recordClick(736)
            }
            val sessionItem = SessionItem()
            sessionItem.mTime = System.currentTimeMillis()
            // info 1 picks the congratulation text, and any other value picks the refusal text.
            sessionItem.mBody = HSingApplication.getStringRes(if (info == 1) R.string.congratulations_for_cp else R.string.courting_status_refuse_tip_for_receiver)
            sessionItem.uid = uid
            SessionDbHelper.getInstance(HSingApplication.getInstance()).saveSession(sessionItem, 0)
            // Clears the courting state for uid in the session table after the summary above is
            // saved.
            SessionDbHelper.getInstance(HSingApplication.getInstance()).updateCourting(uid, 0, 0, "")
            val iMMessage = IMMessage()
            iMMessage.speak_id = uid
            iMMessage.read = 1
            iMMessage.info = info
            iMMessage.msg_id = StringBuilder().toString() + askId
            IMMessageDbHelper.getInstance(HSingApplication.getInstance()).insertMessage(iMMessage)
            fragment.adapter!!.notifyDataSetChanged()
            NewUserInfoUtil.getInstance().refreshUserInfo(fragment.oppositeUid, fragment, "withRelation")
            NewUserInfoUtil.getInstance().getPersonalInfo(null)
        }
    }
}
