/*
 * Handles a tap on the question part of a card in a SwipeCardView. On another user's card it may
 * first show the cover dialog, and it stops there once a FragmentManager is found. A super-like
 * card is then swiped out directly. Any other card triggers a server check of whether its question
 * was already answered, and that check's inline listener opens the answer screen or shows a toast.
 * Tapping the user's own card opens the profile editor on the question section. Unlike the
 * callback-based variant, this class drives the swipe view itself.
 */
package com.quavovo.hsing.adapter

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentManager
import com.km.live.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.BasicActivity
import com.quavovo.hsing.activity.ImproveBasicInfoActivity
import com.quavovo.hsing.activity.MakePairAnswerActivity
import com.quavovo.hsing.dialog.PairCoverDisaprovedDialogFragment
import com.quavovo.hsing.fragment.BasicFragment
import com.quavovo.hsing.model.UserPairData
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.NewUserInfoUtil
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener
import com.quavovo.hsing.views.RCToast
import com.quavovo.hsing.views.SwipeCardView

class MakePairCardAdapterRenderQuestionClickListener(
    val data: UserPairData,
    val fragment: BasicFragment?,
    val context: Context,
    val swipeCardView: SwipeCardView,
) : View.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(v: View) {
        // Current user's info, read once and used both for the cover check and for the own-card
        // extras.
        val userInfo = NewUserInfoUtil.getInstance().currentUserInfo
        if (data.uid != HSingApplication.getInstance().uid) {
            val extra = userInfo.uinfo_extra
            // Avatar rejected or no default cover: ask the user to fix the cover first
            if (userInfo.audit_avatar == 2 || (extra != null && TextUtils.isEmpty(extra.default_path))) {
                val approvedPath = extra?.default_path ?: ""
                val approvedFragment =
                    PairCoverDisaprovedDialogFragment.newInstance(approvedPath)
                // Looks for the fragment's child manager first, then the BasicActivity's. With
                // neither, the dialog is skipped and the tap continues below.
                var fm: FragmentManager? = null
                if (fragment != null) {
                    fm = fragment.getChildFragmentManager()
                } else if (context is BasicActivity) {
                    fm = context.supportFragmentManager
                }
                if (fm != null) {
                    approvedFragment.show(fm, "pairCoverDisaprovedDialogFragment")
                    // Tracked before returning, since the return skips the final tracking call.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
            }
            if (!TextUtils.isEmpty(data.partition) && data.partition.equals("superLike")) {
                // Skipped while a swipe is already animating, so taps during the 400 ms animation
                // start no second swipe.
                if (!swipeCardView.animating) {
                    swipeCardView.animateSwipeOut(false, 400L)
                }
            } else {
                val params = ApiUtils.newRequestParams("Action/Pairing.checkAnswerAQuestion")
                // Asks about the card owner's question, identified by touid.
                params.put("touid", data.uid)
                HttpsUtils.request(params, object : OnHttpsListener<BaseRes<Int>>() {
                    // Runs when the reply arrives and captures this listener's context and data.
                    override fun onResult(errCode: Int, result: BaseRes<Int>?, wtf: Int, extra: Any?) {
                        val res = result as BaseRes<Int>?
                        var flag = res?.response_data as Int?
                        if (flag == null) flag = 0
                        // A null result or null response_data becomes 0. Only 1 means answered and
                        // shows the toast; any other value opens the answer screen.
                        if (flag != 1) {
                            MakePairAnswerActivity.start(context, data.qid, data.uid, data.question, data.avatar)
                        } else {
                            RCToast.show(
                                context,
                                null,
                                null,
                                HSingApplication.getStringRes(R.string.you_have_answered)
                            )
                        }
                    }

                    // A failed check shows nothing and leaves the card as it was.
                    override fun onFailure(errCode: Int, errMsg: String?, wtf: Int, extra: Any?) {}
                })
            }
            // Counted for both super-like and question taps, but not when the cover dialog was
            // shown.
            ReportUtil.recordClick(802)
        } else {
            // Own card: opens the editor at index 4, passing the current question type and text
            // from uinfo_extra.
            val intent = Intent(context, ImproveBasicInfoActivity::class.java)
            intent.putExtra("extra_index", 4)
            intent.putExtra("extra_open_q", userInfo.uinfo_extra.ques_type)
            intent.putExtra("extra_question", userInfo.uinfo_extra.question)
            context.startActivity(intent)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
