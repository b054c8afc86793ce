/*
 * Answers a partner's request to end the couple relationship by refusing, when the dialog button
 * is clicked. onClick shows a progress dialog and sends CoupleApi.onAnswerCancelCouple with answer
 * code 3. The anonymous OnHttpsListener hides the dialog on both result and failure. Local state
 * changes only for a successful response whose is_ok equals 1, and then in this order: the session
 * row, a stored IM record, the adapter row at the captured position, and the cached user info.
 */
package com.quavovo.hsing.fragment

import com.km.live.R
import com.sq.api.CoupleApi
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.db.IMMessageDbHelper
import com.quavovo.hsing.db.SessionDbHelper
import com.quavovo.hsing.dialog.GTDialogInterface
import com.quavovo.hsing.model.AskRes
import com.quavovo.hsing.model.IMMessage
import com.quavovo.hsing.model.SessionItem
import com.quavovo.hsing.utils.NewUserInfoUtil
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener
import com.quavovo.hsing.views.RcDialog
import com.quavovo.hsing.views.RcProgressDialog

/**
 * position is the adapter index captured when the dialog was built. It must still point at the
 * same chat item when the response arrives, because only that row is refreshed.
 */
class RefuseDisconnectClickListener(
    private val fragment: PrivateChatFragment,
    private val position: Int
) : GTDialogInterface.OnClickListener {

    override fun onClick(
        dialog: RcDialog,
        which: Int
    ) {
        RcProgressDialog.show(fragment.activity)
        HttpsUtils.request(
            CoupleApi.onAnswerCancelCouple(fragment.oppositeUid, 3),
            object : OnHttpsListener<BaseRes<AskRes>>() {

                fun onRefuseDisconnectResponse(res: BaseRes<AskRes>) {
                    RcProgressDialog.dismiss()
                    // Both conditions are needed: a successful envelope whose is_ok is anything
                    // other than 1 leaves the session, the database and the list untouched.
                    if (res.isSuccess() && (res.response_data as AskRes).is_ok == 1) {
                        val sessionItem = SessionItem()
                        sessionItem.mTime = System.currentTimeMillis()
                        sessionItem.mBody = HSingApplication.getStringRes(R.string.refuse_disconnect_cp_for_receiveer)
                        sessionItem.uid = fragment.oppositeUid
                        // Resetting courting, ringId and ringUrl removes the couple's courting and
                        // ring data from the session saved on the next line.
                        sessionItem.courting = 0
                        sessionItem.ringId = 0
                        sessionItem.ringUrl = ""
                        SessionDbHelper.getInstance(HSingApplication.getInstance()).saveSession(sessionItem, 0)
                        val iMMessage = IMMessage()
                        iMMessage.speak_id = fragment.oppositeUid
                        iMMessage.read = 1
                        // info 3 matches the answer code sent in the request;
                        // AgreeDisconnectClickListener stores 1 in the same field. msg_id is keyed
                        // by the ask_id from the response.
                        iMMessage.info = 3
                        iMMessage.msg_id = StringBuilder().toString() + (res.response_data as AskRes).ask_id
                        IMMessageDbHelper.getInstance(HSingApplication.getInstance()).insertMessage(iMMessage)
                        // Refreshes only the row at position, after the record above has been
                        // written.
                        fragment.adapter!!.notifyItemChanged(position)
                        // Reloads the peer's info with relation data first, then the local user's
                        // own profile.
                        NewUserInfoUtil.getInstance().refreshUserInfo(fragment.oppositeUid, fragment, "withRelation")
                        NewUserInfoUtil.getInstance().getPersonalInfo(null)
                    }
                }

                override fun onFailure(
                    i: Int,
                    s: String?,
                    i1: Int,
                    o: Any?
                ) {
                    RcProgressDialog.dismiss()
                }

                public override fun onResult(
                    i: Int,
                    o: BaseRes<AskRes>?,
                    i1: Int,
                    o1: Any?
                ) {
                    onRefuseDisconnectResponse(o as BaseRes<AskRes>)
                }
            }
        )
    }
}
