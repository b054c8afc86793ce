/*
 * Renders profile tags on a make-friends card. It styles each tag by its label_type: Int.MAX_VALUE
 * and Int.MIN_VALUE pick the two gender looks, each with its own background, start icon and text
 * color. Every other type uses the background and color resources that Utils.getLabelStyle returns
 * for the item's context.
 */
package com.quavovo.hsing.adapter

import android.graphics.Color
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.live.R
import com.sq.onlinematch.entity.LabelInfo
import com.quavovo.hsing.utils.Utils

class MakeFriendsCardTagAdapter : BaseRecyAdapter<Any, RecyclerView.ViewHolder>() {
    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, bean: Any?) {
        holder as BaseViewHolder
        // Non-null cast: each item must be a LabelInfo, and a null item throws here.
        val label = bean as LabelInfo
        val textView = holder.findView<View>(R.id.tvName) as TextView
        when (label.label_type) {
            // Gender tags reuse the same view with a start drawable, and the leading space keeps
            // the text off the icon.
            Int.MAX_VALUE -> {
                holder.setBackgroundRes(R.id.tvName, R.drawable.shape_tag_sex_boy_bg)
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.home_label_boy, 0, 0, 0)
                holder.setTextColor2(R.id.tvName, Color.parseColor("#3F8CFF"))
                holder.setText2(R.id.tvName, " " + label.label)
            }
            Int.MIN_VALUE -> {
                holder.setBackgroundRes(R.id.tvName, R.drawable.shape_tag_sex_girl_bg)
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.home_label_girl, 0, 0, 0)
                holder.setTextColor2(R.id.tvName, Color.parseColor("#FF5992"))
                holder.setText2(R.id.tvName, " " + label.label)
            }
            else -> {
                // Ordinary labels are shown without the leading space.
                holder.setText2(R.id.tvName, label.label)
                val pair: Pair<Int, Int> = Utils.getLabelStyle(holder.itemView.context)
                holder.setBackgroundRes(R.id.tvName, pair.first)
                holder.setTextColorRes(R.id.tvName, pair.second)
                // Clears any gender icon a recycled holder may still carry from an earlier bind.
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            }
        }
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        BaseViewHolder(parent, R.layout.make_friends_card_recy_item_user_tag)
}
