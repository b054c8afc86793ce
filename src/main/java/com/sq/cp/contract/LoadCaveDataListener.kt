/*
 * Completes CPCavePresenter's cave request. Loading is hidden on both paths, a reply with data is
 * published, and a failure closes the view.
 */
package com.sq.cp.contract

import com.sq.cp.entity.CPCaveInfo
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener

class LoadCaveDataListener(private val presenter: CPCavePresenter): OnHttpsListener<BaseRes<CPCaveInfo>>() {

    override fun onResult(code: Int, data: BaseRes<CPCaveInfo>?, tag: Int, extra: Any?) {
        val res = data as BaseRes<CPCaveInfo>?
        presenter.view.hideLoading()
        // A reply with null response_data hides loading but publishes nothing and leaves the view
        // open.
        res?.response_data?.let {
            val caveInfo = it as CPCaveInfo
            presenter.caveInfoLiveData.value = caveInfo
        }
    }

    override fun onFailure(code: Int, message: String?, tag: Int, extra: Any?) {
        presenter.view.hideLoading()
        presenter.view.finish()
    }
}
