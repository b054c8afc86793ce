/*
 * Single-choice list of ExtraQuestionInfo options in which the row whose id equals selectedId is
 * drawn selected.
 */
package com.sq.account.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.live.R
import com.sq.account.entity.ExtraQuestionInfo
import com.quavovo.hsing.adapter.BaseViewHolder

class SelectAdapter : BaseRecyAdapter<Any, RecyclerView.ViewHolder>() {
    /**
     * Exposed as a plain field, so assigning it directly skips the redraw that setSelectedId
     * performs; it starts at 0.
     */
    @JvmField
    var selectedId = 0
    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, item: Any?) {
        holder as BaseViewHolder
        val selectInfo = item as ExtraQuestionInfo.SelectInfo?
        selectInfo?.also {
            holder.setText2(R.id.tvTitle, selectInfo.txt)
            // Each bind compares ids afresh, so changing selectedId takes effect only when rows
            // are rebound.
            holder.setSelected(R.id.tvTitle, selectedId == selectInfo.id)
        }
    }

    fun setSelectedId(selectedId: Int) {
        this.selectedId = selectedId
        notifyDataSetChanged()
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return BaseViewHolder(parent, R.layout.account_recy_item_select)

    }




}
