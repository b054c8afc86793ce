/*
 * Hides the loading view after the update-label call in every case and finishes the view only when
 * a reply body is present and resOk() is true, so a failure keeps the screen open.
 */
package com.sq.onlinematch.contract

import com.quavovo.hsing.utils.net.BaseOkRes
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener

internal class UpdateLabelListener (private val presenter: TagPresenter) : OnHttpsListener<BaseRes<BaseOkRes>>() {
    override fun onFailure(code: Int, message: String?, flag: Int, data: Any?) {
        presenter.view.hideLoading()
    }

    override fun onResult(code: Int, content: BaseRes<BaseOkRes>?, flag: Int, extra: Any?) {
        presenter.view.hideLoading()
        ((content as BaseRes<BaseOkRes>?)?.response_data as BaseOkRes?)?.also {
            if (it.resOk()) {
                presenter.view.finish()
            }
        }
    }
}
