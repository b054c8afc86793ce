/*
 * Builds the label list from the server reply. When the reply has no label_type 0 item, it puts a
 * placeholder custom entry (id 0, label_type 0, customize text) first, followed by all server
 * items in their order.
 */
package com.sq.onlinematch.contract

import com.km.live.R
import com.sq.onlinematch.entity.LabelInfo
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener

internal class GetLabelListListener (private val presenter: TagPresenter) : OnHttpsListener<BaseRes<MutableList<LabelInfo>>>() {
    /**
     * A failure leaves labelList unset, so later add and delete replies find no list and skip
     * their updates.
     */
    override fun onFailure(code: Int, message: String?, flag: Int, data: Any?) {
    }

    override fun onResult(code: Int, content: BaseRes<MutableList<LabelInfo>>?, flag: Int, extra: Any?) {
        ((content as BaseRes<MutableList<LabelInfo>>?)?.response_data as MutableList<LabelInfo>?)?.also {
            val labelList = mutableListOf<LabelInfo>()
            val position = it.find { p -> p.label_type == 0 }
            if (position == null) {
                labelList.add(LabelInfo().apply {
                    id = 0
                    label_type = 0
                    label = HSingApplication.getStringRes(R.string.customize)
                })
            }
            labelList.addAll(it)
            // A new list object is published each time, replacing any earlier one.
            presenter.labelList.value = labelList
        }
    }
}
