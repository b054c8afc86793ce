/*
 * Builds the conversation-list summary for the open chat from its last message and saves it. It
 * loads the stored session for the opposite uid and works out a preview body from the last
 * message's text, image, sound or custom element. It creates a new session from the fragment's
 * user info only when none is stored and the body is not empty. It then sets relation, time and
 * body, saves the session and calls updateCourting for the same uid.
 */
package com.quavovo.hsing.fragment

import android.text.TextUtils
import com.km.live.R
import com.tencent.imsdk.v2.V2TIMMessage
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.db.SessionDbHelper
import com.quavovo.hsing.model.ImGiftItem
import com.quavovo.hsing.model.NewUserInfo
import com.quavovo.hsing.model.SessionItem
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.gson.JsonParser
import org.json.JSONException
import org.json.JSONObject

public class SessionItemUpdater(private val fragment: PrivateChatFragment) : Runnable {

    override fun run() {
        var sessionItem: SessionItem? =
            SessionDbHelper.getInstance(HSingApplication.getInstance()).getSessionItem(fragment.oppositeUid)
        // The last element of the list supplies the preview.
        val messages = fragment.messages!!
        if (!messages.isEmpty()) {
            val v2TIMMessage: V2TIMMessage =
                messages[messages.size - 1]
            var body = ""
            val elem = v2TIMMessage.customElem
            // Elements are checked in the order text, image, sound, custom, and the first one
            // present decides the body.
            if (v2TIMMessage.textElem != null) {
                body = v2TIMMessage.textElem.text
            } else if (v2TIMMessage.imageElem != null) {
                body = HSingApplication.getStringRes(R.string.msg_pic)
            } else if (v2TIMMessage.soundElem != null) {
                body = HSingApplication.getStringRes(R.string.msg_voice)
            } else if (elem != null && elem.data != null) {
                try {
                    // The type comes from the description JSON and the fields from the data bytes.
                    // A malformed description or payload, or a missing "date", throws
                    // JSONException and leaves body empty.
                    val content = JSONObject(elem.description)
                    val type = content.optInt("type")
                    val `object` = JSONObject(String(elem.data!!))
                    // Custom types other than 201, 400 and 403 leave body empty.
                    if (type == 201) {
                        val imGiftItem =
                            JsonParser.fromJson(`object`.toString(), ImGiftItem::class.java)
                        // A toSex of 0 picks the _boy string and any other value picks the _girl
                        // one; each is filled with the count, then the name.
                        body = Utils.formatString(
                            HSingApplication.getStringRes(if (imGiftItem.toSex == 0) R.string.session_body_gift_boy else R.string.session_body_gift_girl),
                            imGiftItem.num,
                            imGiftItem.name
                        )
                    } else if (type == 400) {
                        val success = `object`.optInt("success")
                        val videoTime = `object`.getString("date")
                        // A success of 1 puts the "date" value into the call-time text, and any
                        // other value shows call_fail. The 403 branch below does the same with
                        // video_call_time.
                        if (success == 1) {
                            body =
                                Utils.formatString(HSingApplication.getStringRes(R.string.call_time), videoTime)
                        } else {
                            body = HSingApplication.getStringRes(R.string.call_fail)
                        }
                    } else if (type == 403) {
                        val success = `object`.optInt("success")
                        val videoTime = `object`.getString("date")
                        if (success == 1) {
                            body = Utils.formatString(
                                HSingApplication.getStringRes(R.string.video_call_time),
                                videoTime
                            )
                        } else {
                            body = HSingApplication.getStringRes(R.string.call_fail)
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            // A new session is made only for a non-empty body. An existing session is updated even
            // when the body is empty, so its stored body is replaced with "".
            if (sessionItem == null && !TextUtils.isEmpty(body)) {
                sessionItem = SessionItem()
                sessionItem.uid = fragment.oppositeUid
                val userInfo = fragment.userInfo
                if (userInfo != null) {
                    sessionItem.avatar = userInfo.avatar
                    sessionItem.nick = userInfo.nick
                }
            }
            if (sessionItem != null) {
                val intimacy = fragment.userInfo?.intimacy
                if (intimacy != null) {
                    sessionItem.relation = intimacy.getRelation()
                }
                // The timestamp is scaled by 1000, so for example a timestamp of 5 gives an mTime
                // of 5000.
                sessionItem.mTime = v2TIMMessage.timestamp * 1000
                sessionItem.mBody = body
            }
        }
        // This is also reached with an empty message list. A stored session is then saved again
        // unchanged, and updateCourting still runs.
        if (sessionItem != null) {
            SessionDbHelper.getInstance(HSingApplication.getInstance()).saveSession(sessionItem, -1)
            SessionDbHelper.getInstance(HSingApplication.getInstance())
                .updateCourting(fragment.oppositeUid , 0, 0, "")
        }
    }

}
