package com.sq.cp.contract

import com.km.base.ui.BasePresenter
import com.km.base.ui.BaseView
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.net.HttpsUtils
import com.sq.cp.entity.RingInfo

/**
 * Has no state of its own. UserRingListener uses it only to reach the view.
 */
class RingPresenter : BasePresenter<BaseView>() {

    /**
     * Asks the server to put on the ring; UserRingListener reports the outcome.
     */
    fun userRing(info: RingInfo) {
        view.showLoading()
        val params = ApiUtils.newRequestParams("couple.useRing")
        params["gid"] = info.gid
        HttpsUtils.request(params, UserRingListener(this, info))
    }
}
