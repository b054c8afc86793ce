/*
 * Handles the reply to the add-special-label request. It hides the loading view on every outcome.
 * When the reply carries a positive id, it writes that id and the submitted text into the list's
 * label_type 0 entry, creating and appending the entry if it is absent, then publishes the list
 * and selects that entry.
 */
package com.sq.onlinematch.contract

import com.sq.onlinematch.entity.LabelInfo
import com.quavovo.hsing.model.LabelAddRes
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener

internal class AddSpecialLabelListener(private val presenter: TagPresenter, private val label: String) : OnHttpsListener<BaseRes<LabelAddRes>>() {
    override fun onFailure(code: Int, message: String?, flag: Int, data: Any?) {
        presenter.view.hideLoading()
    }

    override fun onResult(code: Int, content: BaseRes<LabelAddRes>?, flag: Int, extra: Any?) {
        presenter.view.hideLoading()
        ((content as BaseRes<LabelAddRes>?)?.response_data as LabelAddRes?)?.apply {
            // An id of 0 or less leaves everything unchanged, and so does a labelList that was
            // never loaded (null).
            if (this.id > 0) {
                val labelList = presenter.labelList.value
                labelList?.let {
                    var info = it.find { p -> p.label_type == 0 }
                    if (info == null) {
                        info = LabelInfo()
                        it.add(info)
                    }
                    info.id = this.id
                    info.label_type = 0
                    info.label = label
                    // Assigning the same mutated list back is what makes LiveData notify
                    // observers; the in-place edits alone would not.
                    presenter.labelList.value = it
                    presenter.selectedLabel.value = info
                }
            }
        }
    }
}
