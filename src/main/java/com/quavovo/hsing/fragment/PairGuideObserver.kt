/*
 * On an observed value of 10, inserts the fill-info guide card at currentPosition if the profile
 * score is below 40 and the shared flag is unset.
 */
package com.quavovo.hsing.fragment

import androidx.lifecycle.Observer
import com.quavovo.hsing.adapter.RecycleMakePairAdapter
import com.quavovo.hsing.model.UserInfoSetScale
import com.quavovo.hsing.utils.PublicSPUtil
import com.quavovo.hsing.utils.ReportUtil

class PairGuideObserver(val fragment: MakePairFragment2) : Observer<Int?> {
    override fun onChanged(t: Int?) {
        if (t == 10) {
            val scaleModel: UserInfoSetScale? = fragment.viewModel.userInfoSetScaleLiveData.value
            // The flag matches NewUserGuideObserver's but the threshold is lower: a score of 50
            // shows the guide there, under its limit of 80, but not here; a null model counts as
            // 0.
            if ((scaleModel?.score ?: 0) < 40 &&
                !PublicSPUtil.getInstance().getBoolean2(fragment.guideFillInfoKey, false)
            ) {
                PublicSPUtil.getInstance().putBooleanAsync(fragment.guideFillInfoKey, true)
                fragment.layoutManager.scrollToPosition(fragment.currentPosition)
                fragment.adapter.addItem(
                    fragment.currentPosition,
                    RecycleMakePairAdapter.guideFillInfoMarker
                )
                ReportUtil.recordClick(846)
            }
        }
    }
}
