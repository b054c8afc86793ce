/*
 * Handles the reply to RingPresenter's ring-use request. Loading is hidden in every case, and the
 * change is announced only when the server accepts.
 */
package com.sq.cp.contract

import com.km.live.R
import com.sq.cp.entity.RingInfo
import com.quavovo.hsing.event.EventBus
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.net.BaseOkRes
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener

class UserRingListener(private val presenter: RingPresenter, private val info: RingInfo) :
    OnHttpsListener<BaseRes<BaseOkRes>>() {
    override fun onFailure(code: Int, message: String?, tag: Int, extra: Any?) {
        // A failed request only hides loading; no message or event follows.
        presenter.view.hideLoading()
    }

    override fun onResult(code: Int, data: BaseRes<BaseOkRes>?, tag: Int, extra: Any?) {
        val res = data as BaseRes<BaseOkRes>?
        presenter.view.hideLoading()
        res?.response_data?.let {
            val baseOkRes = it as BaseOkRes
            // Only an accepted reply shows the message, posts an EventBus event with id -623
            // carrying the used RingInfo, and records click 751.
            if (baseOkRes.resOk()){
                presenter.view?.showMessageRes(R.string.ring_changed)
                val event = EventBus.Event(-623)
                event.data = info
                EventBus.getInstance().post(event)
                ReportUtil.recordClick(751)
            }
        }
    }

}
