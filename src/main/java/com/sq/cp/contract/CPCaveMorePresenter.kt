/*
 * Sends a request to end a couple relationship and shows a loading state until the server answers.
 */
package com.sq.cp.contract

import androidx.core.util.Pair
import androidx.lifecycle.MutableLiveData

import com.km.base.ui.BasePresenter
import com.km.base.ui.BaseView
import com.quavovo.hsing.model.AskRes
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.ImUtil
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener

class CPCaveMorePresenter : BasePresenter<BaseView>() {

    val cancelResultLiveData = MutableLiveData<Pair<Int, Int>>()
    fun cancelCouple(coupleUid: Int, cancelType: Int) {
        view.showLoading()
        val map = ApiUtils.newRequestParams("couple.onCancelCouple")
        map.put("couple_uid", coupleUid)
        map.put("cancel_type", cancelType)
        HttpsUtils.request(map, object : OnHttpsListener<BaseRes<AskRes>>() {
            // On failure only the loading state is cleared; cancelResultLiveData is not updated.
            override fun onFailure(code: Int, message: String?, tag: Int, extra: Any?) {
                view.hideLoading()
            }

            override fun onResult(code: Int, data: BaseRes<AskRes>?, tag: Int, extra: Any?) {
                val res = data as BaseRes<AskRes>?
                view.hideLoading()
                res?.response_data?.let {
                    val askRes = it as AskRes
                    // The pair (cancelType, is_ok) is published whether or not the server
                    // accepted, so observers must check the second value.
                    cancelResultLiveData.value = Pair(cancelType, askRes.is_ok)
                    // Only an accepted cancellation sends the IM message, which carries the
                    // server's ask_id and the same cancelType.
                    if (it.resOk()) {

                        ImUtil.getInstance().sendCancelCoupleMessage(coupleUid, askRes.ask_id, cancelType)
                    }
                }
            }
        })
    }
}
