/*
 * Shows the chosen labels as selected tags, each with a delete icon set when its holder is
 * created. Tapping the icon passes this adapter, the view and the item's data index to the base
 * adapter's click listener, if one is set.
 */
package com.sq.onlinematch.ui.adapter

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.live.R
import com.sq.onlinematch.entity.LabelInfo
import com.quavovo.hsing.adapter.BaseViewHolder

class TagAdapter : BaseRecyAdapter<LabelInfo, BaseViewHolder>() {

    override fun onBindItemViewHolder(holder: BaseViewHolder, item: LabelInfo) {
        holder.setText2(R.id.tvName, item.label)
        holder.setSelected(R.id.tvName, true)
    }


    override fun onCreateItemViewHolder(parent: ViewGroup, i: Int): BaseViewHolder {
        val holder = BaseViewHolder(parent, R.layout.onlinematch_recy_item_tag)
        holder.setImageRes(R.id.ivHander, R.drawable.onlinematch_tag_del)
        holder.setOnClickListener(R.id.ivHander, object : View.OnClickListener {
            override
            fun onClick(view: View) {
                // Header rows shift adapter positions, so subtracting the header count gives the
                // list index: position 3 with one header reports item 2.
                onItemClickListener?.onItemClick(this@TagAdapter, view, holder.adapterPosition - getHeaderCount())
            }
        })

        return holder
    }


}
