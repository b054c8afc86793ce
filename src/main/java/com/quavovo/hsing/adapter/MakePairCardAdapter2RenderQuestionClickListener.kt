/*
 * Handles a tap on the question part of a pairing card. On another user's card it first shows the
 * cover dialog when needed and stops there if a FragmentManager is found. Otherwise it either
 * reports a super-like card through the fragment callback or asks the server whether the question
 * was already answered. MakePairCardAdapter2RenderQuestionResultListener handles that reply using
 * this object's context and data. On the user's own card it opens the profile editor on the
 * question section instead.
 */
package com.quavovo.hsing.adapter

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentManager
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.BasicActivity
import com.quavovo.hsing.activity.ImproveBasicInfoActivity
import com.quavovo.hsing.dialog.PairCoverDisaprovedDialogFragment
import com.quavovo.hsing.fragment.BasicFragment
import com.quavovo.hsing.fragment.MakePairFragment2
import com.quavovo.hsing.model.UserPairData
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.NewUserInfoUtil
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.net.HttpsUtils

class MakePairCardAdapter2RenderQuestionClickListener(
    val holder: MakePairCardAdapter2.ViewHolderQuestion,
    val data: UserPairData,
    val fragment: BasicFragment?,
    val context: Context,
    val callback: MakePairFragment2.SwipeCardCallback
) : View.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(v: View) {
        val userInfo = NewUserInfoUtil.getInstance().currentUserInfo
        if (data.uid != HSingApplication.getInstance().uid) {
            val extra = userInfo.uinfo_extra
            // Avatar rejected or no default cover: ask the user to fix the cover first
            if (userInfo.audit_avatar == 2 || (extra != null && TextUtils.isEmpty(extra.default_path))) {
                // A missing extra becomes an empty path for the dialog.
                val approvedPath = extra?.default_path ?: ""
                val approvedFragment =
                    PairCoverDisaprovedDialogFragment.newInstance(approvedPath)
                // The fragment's child manager is preferred; with no fragment the context must be
                // a BasicActivity. If neither applies, fm stays null and the tap falls through to
                // the normal handling below.
                var fm: FragmentManager? = null
                if (fragment != null) {
                    fm = fragment.getChildFragmentManager()
                } else if (context is BasicActivity) {
                    fm = context.supportFragmentManager
                }
                if (fm != null) {
                    approvedFragment.show(fm, "pairCoverDisaprovedDialogFragment")
                    // The tracking call is made here because the return skips the one at the end.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
            }
            // isEmpty also covers a null partition, so equals is only reached with a value. A
            // super-like card skips the answer check and hands the card position to the callback.
            if (!TextUtils.isEmpty(data.partition) && data.partition.equals("superLike")) {
                callback.onCardAppeared(holder.position)
            } else {
                val params = ApiUtils.newRequestParams("Action/Pairing.checkAnswerAQuestion")
                params.put("touid", data.uid)
                // The reply arrives asynchronously and is handled through this listener's context
                // and data fields.
                HttpsUtils.request(params, MakePairCardAdapter2RenderQuestionResultListener(this))
            }
            // Recorded for both the super-like and the answer-check path, but not when the cover
            // dialog was shown.
            ReportUtil.recordClick(802)
        } else {
            // Own card: opens the editor at index 4 with the current question type and text.
            val intent = Intent(context, ImproveBasicInfoActivity::class.java)
            intent.putExtra("extra_index", 4)
            intent.putExtra("extra_open_q", userInfo.uinfo_extra.ques_type)
            intent.putExtra("extra_question", userInfo.uinfo_extra.question)
            context.startActivity(intent)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
