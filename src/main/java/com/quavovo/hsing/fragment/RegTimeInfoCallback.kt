/*
 * Marks the old-user guide as already shown for users who registered before a fixed cutoff, using
 * a flag stored per user key.
 */
package com.quavovo.hsing.fragment

import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.model.NewUserInfo
import com.quavovo.hsing.utils.NewUserInfoUtil
import com.quavovo.hsing.utils.PublicSPUtil
import java.util.Calendar

class RegTimeInfoCallback(val fragment: MakePairFragment2) :
    NewUserInfoUtil.IPersonalInfoCallback {
    override fun onPersonalInfo(personalInfo: NewUserInfo) {
        // regtime is treated as seconds, and multiplying by a Long gives a Long millisecond value
        // comparable with timeInMillis; 1,600,000,000 becomes 1,600,000,000,000.
        val regTime = personalInfo.regtime * 1000L
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, 2021)
        calendar.set(Calendar.MONTH, Calendar.JANUARY)
        calendar.set(Calendar.DAY_OF_MONTH, 18)
        // 2021年1月18日之前注册的用户直接标记为老用户引导已展示
        if (regTime < calendar.timeInMillis &&
            !PublicSPUtil.getInstance()
                .getBoolean2(fragment.oldUserGuideKey + HSingApplication.getInstance().userKey, false)
        ) {
            PublicSPUtil.getInstance()
                .putBooleanAsync(fragment.oldUserGuideKey + HSingApplication.getInstance().userKey, true)
        }
    }
}
