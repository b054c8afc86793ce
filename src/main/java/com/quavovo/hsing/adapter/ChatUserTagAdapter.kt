/*
 * Shows each user label of a matched user's profile as one tag row, putting the label text in the
 * name view and always hiding the create-tips view of the shared tag layout.
 */
package com.quavovo.hsing.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.live.R
import com.quavovo.hsing.model.MatchResInfo

class ChatUserTagAdapter : BaseRecyAdapter<Any, RecyclerView.ViewHolder>() {

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, bean: Any?) {
        bean as MatchResInfo.PushUinfoBean.UserLabelsBean?
        holder as BaseViewHolder

        // A null bean sets the text to null rather than skipping the row, so a recycled holder
        // never keeps an earlier label.
        holder.setText2(R.id.tvName, bean?.label)
        holder.setVisibility(R.id.tv_create_tips, View.GONE)
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        BaseViewHolder(parent, R.layout.user_recy_item_tag)
}
