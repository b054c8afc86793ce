/*
 * Reacts to an observed Int and, on the value 30, may insert a guide card into the pair stack at
 * currentPosition. Users of sex 0 get the fill-info guide when their profile score is below 80.
 * Other users get that same guide if they have a question set, and otherwise get the set-question
 * guide. Each guide checks its own stored flag and writes it before the card is added, so later
 * 30s skip it while the flag stays set.
 */
package com.quavovo.hsing.fragment

import android.text.TextUtils
import androidx.lifecycle.Observer
import com.quavovo.hsing.adapter.RecycleMakePairAdapter
import com.quavovo.hsing.model.NewUserInfo
import com.quavovo.hsing.model.UserInfoSetScale
import com.quavovo.hsing.utils.NewUserInfoUtil
import com.quavovo.hsing.utils.PublicSPUtil
import com.quavovo.hsing.utils.ReportUtil

/*
    显示弹窗引导信息
 */
class NewUserGuideObserver(val fragment: MakePairFragment2) : Observer<Int?> {
    override fun onChanged(t: Int?) {
        // Null and every other value do nothing.
        if (t == 30) {
            val personalInfo = NewUserInfoUtil.getInstance().currentUserInfo
            if (personalInfo.getSex() == 0) {
                val scaleModel: UserInfoSetScale? =
                    fragment.viewModel.userInfoSetScaleLiveData.value
                // A missing scale model or score counts as 0, so the guide still shows; a score of
                // 79 shows it, 80 does not.
                if ((scaleModel?.score ?: 0) < 80 &&
                    !PublicSPUtil.getInstance().getBoolean2(fragment.guideFillInfoKey, false)
                ) {
                    // PairGuideObserver checks this same flag, so whichever observer shows the
                    // fill-info guide first keeps the other from showing it.
                    PublicSPUtil.getInstance().putBooleanAsync(fragment.guideFillInfoKey, true)
                    fragment.layoutManager.scrollToPosition(fragment.currentPosition)
                    fragment.adapter.addItem(
                        fragment.currentPosition,
                        RecycleMakePairAdapter.guideFillInfoMarker
                    )
                    ReportUtil.recordClick(805)
                }
            } else {
                val uinfoExtra: NewUserInfo.UinfoExtraBean? = personalInfo.uinfo_extra
                // This reduces to: extra present, qid non-zero and question non-empty; a null
                // extra or a qid of 0 falls through to the set-question branch.
                if ((uinfoExtra == null || uinfoExtra.qid != 0) && uinfoExtra != null && !TextUtils.isEmpty(
                        uinfoExtra.question
                    )
                ) {
                    val scaleModel: UserInfoSetScale? =
                        fragment.viewModel.userInfoSetScaleLiveData.value
                    if ((scaleModel?.score ?: 0) < 80 &&
                        !PublicSPUtil.getInstance().getBoolean2(fragment.guideFillInfoKey, false)
                    ) {
                        PublicSPUtil.getInstance().putBooleanAsync(fragment.guideFillInfoKey, true)
                        fragment.layoutManager.scrollToPosition(fragment.currentPosition)
                        fragment.adapter.addItem(
                            fragment.currentPosition,
                            RecycleMakePairAdapter.guideFillInfoMarker
                        )
                        ReportUtil.recordClick(805)
                    }
                } else if (!PublicSPUtil.getInstance()
                        .getBoolean2(fragment.guideSetQuestionKey, false)
                ) {
                    PublicSPUtil.getInstance().putBooleanAsync(fragment.guideSetQuestionKey, true)
                    // After scrolling the stack to currentPosition, the marker is inserted at that
                    // same index.
                    fragment.layoutManager.scrollToPosition(fragment.currentPosition)
                    fragment.adapter.addItem(
                        fragment.currentPosition,
                        RecycleMakePairAdapter.guideSetQuestionMarker
                    )
                }
            }
        }
    }
}
