/*
 * Publishes the user_label list from the get-user-labels reply into userLabels; a failed call, a
 * null body or a null list leaves the previous value in place.
 */
package com.sq.onlinematch.contract

import com.sq.onlinematch.entity.LabelInfoRes
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener

internal class GetUserLabelsListener (private val presenter: TagPresenter) : OnHttpsListener<BaseRes<LabelInfoRes>>() {
    override fun onFailure(code: Int, message: String?, flag: Int, data: Any?) {
    }

    override fun onResult(code: Int, content: BaseRes<LabelInfoRes>?, flag: Int, extra: Any?) {
        ((content as BaseRes<LabelInfoRes>?)?.response_data as LabelInfoRes?)?.user_label?.also {
            presenter.userLabels.value = it
        }
    }
}
