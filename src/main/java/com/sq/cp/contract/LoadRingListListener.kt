/*
 * Replaces CPCaveFPresenter's ring list with the server's reply and republishes the combined
 * items.
 */
package com.sq.cp.contract

import com.sq.cp.entity.CPRingRes
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener

class LoadRingListListener(private val presenter: CPCaveFPresenter): OnHttpsListener<BaseRes<CPRingRes>>() {

    override fun onResult(code: Int, data: BaseRes<CPRingRes>?, tag: Int, extra: Any?) {
        (data as BaseRes<CPRingRes>?)?.response_data?.let {
            val res = it as CPRingRes
            // A null ring_list keeps the previous rings. An empty one clears them and still
            // republishes.
            res.ring_list?.let { ringList ->
                presenter.ringList.clear()
                presenter.ringList.addAll(ringList)
                CPCaveFPresenter.publishItems(presenter)
            }
        }
    }

    /**
     * Failures leave the ring list and the items untouched.
     */
    override fun onFailure(code: Int, message: String?, tag: Int, extra: Any?) {

    }
}
