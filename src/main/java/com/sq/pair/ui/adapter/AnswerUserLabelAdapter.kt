/*
 * Shows the label text of each LabelInfo in the tvName view of a pair_recy_item_answer_label row;
 * rows have no click handling.
 */
package com.sq.pair.ui.adapter

import android.view.ViewGroup
import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.live.R
import com.sq.onlinematch.entity.LabelInfo
import com.quavovo.hsing.adapter.BaseViewHolder

/**
 * The labels of the user who answered, one chip per label.
 */
class AnswerUserLabelAdapter : BaseRecyAdapter<LabelInfo, BaseViewHolder>() {

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder(parent, R.layout.pair_recy_item_answer_label)
    }

    override fun onBindItemViewHolder(holder: BaseViewHolder, item: LabelInfo?) {
        // A null item passes a null label to setText2.
        holder.setText2(R.id.tvName, item?.label)
    }
}
