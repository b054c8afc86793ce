/*
 * Handles the reply to the delete-special-label request by hiding the loading view. When is_ok is
 * 1, it resets the label_type 0 entry to id 0 with the localized customize text, the same
 * placeholder GetLabelListListener inserts. The reset entry is republished through labelList and
 * becomes selectedLabel.
 */
package com.sq.onlinematch.contract

import com.km.live.R
import com.sq.onlinematch.entity.LabelInfo
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.utils.net.BaseOkRes
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener

internal class DelSpecialLabelListener(private val presenter: TagPresenter) : OnHttpsListener<BaseRes<BaseOkRes>>() {
    override fun onFailure(code: Int, message: String?, flag: Int, data: Any?) {
        presenter.view.hideLoading()
    }

    override fun onResult(code: Int, content: BaseRes<BaseOkRes>?, flag: Int, extra: Any?) {
        presenter.view.hideLoading()
        ((content as BaseRes<BaseOkRes>?)?.response_data as BaseOkRes?)?.apply {
            // Any other is_ok value, a null body or a labelList that was never loaded leaves the
            // list untouched; a missing custom slot is created and appended.
            if (this.is_ok == 1) {
                val labelList = presenter.labelList.value
                labelList?.let {
                    var info = it.find { p -> p.label_type == 0 }
                    if (info == null) {
                        info = LabelInfo()
                        it.add(info)
                    }
                    info.id = 0
                    info.label_type = 0
                    info.label = HSingApplication.getStringRes(R.string.customize)
                    presenter.labelList.value = it
                    presenter.selectedLabel.value = info
                }
            }
        }
    }
}
