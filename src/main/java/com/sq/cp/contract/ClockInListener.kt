/*
 * Handles the clock-in reply for CPCaveFPresenter: it publishes the reply, sends an IM message,
 * then opens the private chat with res.cp_uid.
 */
package com.sq.cp.contract

import com.sq.cp.entity.ClockInRes
import com.sq.utils.UIHandler
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.PrivateChatActivity
import com.quavovo.hsing.utils.ImUtil
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener

class ClockInListener(private val presenter: CPCaveFPresenter) : OnHttpsListener<BaseRes<ClockInRes>>(){

    override fun onResult(code: Int, data: BaseRes<ClockInRes>?, tag: Int, extra: Any?) {
        (data as BaseRes<ClockInRes>?)?.response_data?.let {
            val res = it as ClockInRes
            this.presenter.clockInLiveData.value = res
            ImUtil.getInstance().sendClockInMessage(res)
            // 延迟打开私聊页面
            UIHandler.postDelayed(Runnable {
                PrivateChatActivity.start(HSingApplication.getInstance(), res.cp_uid)
            }, 1500)
            ReportUtil.recordClick(748)
        }
    }

    /**
     * Failures are ignored, which leaves clockInLiveData unchanged.
     */
    override fun onFailure(code: Int, message: String?, tag: Int, extra: Any?) {

    }
}
