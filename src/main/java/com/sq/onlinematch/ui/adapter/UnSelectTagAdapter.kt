/*
 * Lists labels and marks those also held in the given TagAdapter as selected. For each label it
 * decides whether the icon beside the name shows and which background it gets. The icon appears
 * only when label_type is 0. A selected label gets one background; an unselected one gets another
 * when its id is non-zero and stays hidden when its id is 0. Icon clicks reach the click listener
 * with the data index, as in TagAdapter.
 */
package com.sq.onlinematch.ui.adapter

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.live.R
import com.sq.onlinematch.entity.LabelInfo
import com.quavovo.hsing.adapter.BaseViewHolder

class UnSelectTagAdapter(seleclAdapter: TagAdapter) : BaseRecyAdapter<LabelInfo, BaseViewHolder>() {


    val selectAdapter = seleclAdapter
    override fun onBindItemViewHolder(holder: BaseViewHolder, o: LabelInfo) {
        val item = o
        holder.setText2(R.id.tvName, item.label)
        // Selection is read from the other adapter's items at bind time and matched by LabelInfo
        // equality, so a change there shows here only after this row is bound again.
        val contains = selectAdapter.items.contains(o)
        if (contains) {
            holder.setVisibility(R.id.ivHander, View.VISIBLE)
            if (item.label_type == 0) {
                holder.setBackgroundRes(R.id.ivHander, R.drawable.onlinematch_tag_un_del)
                holder.setVisibility(R.id.ivHander, View.VISIBLE)
            } else {
                holder.setVisibility(R.id.ivHander, View.GONE)
            }
        } else {
            if (item.label_type == 0) {
                holder.setVisibility(R.id.ivHander, if (item.id != 0) View.VISIBLE else View.GONE)
                if (item.id != 0) {
                    holder.setBackgroundRes(R.id.ivHander, R.drawable.onlinematch_tag_me_un_del)
                }
            } else {
                holder.setVisibility(R.id.ivHander, View.GONE)
            }
        }
        holder.setSelected(R.id.tvName, contains)
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, i: Int): BaseViewHolder {
        val holder = BaseViewHolder(parent, R.layout.onlinematch_recy_item_tag)
        holder.setOnClickListener(R.id.ivHander, object : View.OnClickListener {
            override
            fun onClick(view: View) {
                onItemClickListener?.onItemClick(this@UnSelectTagAdapter, view, holder.adapterPosition - getHeaderCount())
            }
        })
        return holder
    }

}
