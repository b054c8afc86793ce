/*
 * Binds label entries into a recycler list of tags, inflating one layout per row. A LabelInfo
 * whose label_type is Int.MAX_VALUE and whose id is 0 is drawn as an add-tag entry with fixed text
 * and styling. Every other entry shows its own label, with colors from Utils.getTagColors.
 */
package com.quavovo.hsing.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.live.R
import com.sq.onlinematch.entity.LabelInfo
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.utils.Utils

/**
 * @Describe 标签展示
 */

class UserTagAdapter() : BaseRecyAdapter<Any, RecyclerView.ViewHolder>() {


    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, data: Any?) {
        holder as BaseViewHolder
        val model: LabelInfo = data as LabelInfo
        if (model.label_type==Int.MAX_VALUE&&model.id==0){
            holder.setText2(R.id.tvName, HSingApplication.getStringRes(R.string.add_lable))
            holder.setBackgroundRes(R.id.tvName, R.drawable.user_tag_bg_add)
            holder.setTextColorRes(R.id.tvName,R.color.color_66adff)
            // The create tip is shown only when this add entry is the sole item, that is, when
            // itemCount is 1.
            if (itemCount==1){
                holder.setVisibility(R.id.tv_create_tips,View.VISIBLE)
            }else{
                holder.setVisibility(R.id.tv_create_tips,View.GONE)
            }
            holder.setText2(R.id.tv_create_tips, HSingApplication.getStringRes(R.string.create_tag_tip))
        }else{
            // Rows are reused, so the tip must be hidden explicitly for ordinary labels.
            holder.setVisibility(R.id.tv_create_tips,View.GONE)
            holder.setText2(R.id.tvName, model.label)
            // The first value of the pair is applied as a background resource and the second as a
            // text color.
            val tagColors = Utils.getTagColors(holder.itemView.context)
            holder.setBackgroundRes(R.id.tvName, tagColors.first)
            holder.setTextColor2(R.id.tvName, tagColors.second)
        }
    }


    override fun onCreateItemViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return BaseViewHolder(LayoutInflater.from(group.context).inflate(R.layout.user_recy_item_tag, group, false))
    }

}
