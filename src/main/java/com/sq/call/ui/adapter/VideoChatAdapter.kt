/*
 * Renders video-call chat messages as list rows, choosing layout and background by the message
 * subType. getItemType returns the item's subType, or 0 for a null item, and
 * onCreateItemViewHolder builds the row for that value. Type 36 gets a pay prompt with a renew
 * action, type 1 a purple gradient bubble, and every other type a half-transparent black bubble.
 * The first two corner radii swap for right-to-left layouts. onBindItemViewHolder then fills coins
 * for type 36 rows and the message text for the rest.
 */
package com.sq.call.ui.adapter

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.live.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.model.MsgItem
import com.quavovo.hsing.utils.BGUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil

class VideoChatAdapter : BaseRecyAdapter<MsgItem, BaseViewHolder>() {
    private val cornerRadius = ViewUtil.DEFAULT_RADIUS
    /**
     * Read once, when the adapter is created, and used for every row built afterwards.
     */
    private val isRtl = Utils.isRtl()
    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val holder: BaseViewHolder
        // 36: 需付费续费消息，1: 普通消息
        if (viewType == 36) {
            holder = BaseViewHolder(parent, R.layout.call_recy_item_video_need_pay)
            val bgUtil = BGUtil.create(holder.itemView)
            bgUtil.buildBackground(intArrayOf(HSingApplication.getColorRes(R.color.color_7a68f8),
                HSingApplication.getColorRes(R.color.color_9585ff)),
                GradientDrawable.Orientation.LEFT_RIGHT, 0, 0f, 0, 0)
            // With RTL, the first radius is rounded and the second is 0. Without RTL it is the
            // reverse. The last two are always rounded.
            bgUtil.setCornerRadii2(
                if (isRtl) cornerRadius else 0f,
                if (isRtl) 0f else cornerRadius,
                cornerRadius,
                cornerRadius)
            holder.setTextRes(R.id.tvContent, R.string.call_need_pay)
            holder.setTextRes(R.id.tvAction, R.string.renew)
            // Reports a position that excludes headers. For example, adapterPosition 3 with 1
            // header gives index 2.
            holder.setOnClickListener(
                R.id.tvAction
            ) { v ->
                onItemClickListener?.onItemClick(
                    this@VideoChatAdapter,
                    v,
                    holder.adapterPosition - getHeaderCount()
                )
            }

        } else if (viewType == 1){
            // Same gradient and corners as the pay row, but with the normal chat layout and no
            // click handling.
            holder = BaseViewHolder(parent, R.layout.call_recy_item_video_chat)
            val bgUtil = BGUtil.create(holder.itemView)
            bgUtil.buildBackground(intArrayOf(HSingApplication.getColorRes(R.color.color_7a68f8),
                HSingApplication.getColorRes(R.color.color_9585ff)),
                GradientDrawable.Orientation.LEFT_RIGHT, 0, 0f, 0, 0)
            bgUtil.setCornerRadii2(
                if (isRtl) cornerRadius else 0f,
                if (isRtl) 0f else cornerRadius,
                cornerRadius,
                cornerRadius)
        } else {
            // Covers 0 and any unlisted subType, using the chat layout on a solid half-black
            // background.
            holder = BaseViewHolder(parent, R.layout.call_recy_item_video_chat)
            val bgUtil = BGUtil.create(holder.itemView)
            bgUtil.solidBackground(HSingApplication.getColorRes(R.color.pure_black_50), cornerRadius, 0, 0)
            bgUtil.setCornerRadii2(
                if (isRtl) cornerRadius else 0f,
                if (isRtl) 0f else cornerRadius,
                cornerRadius,
                cornerRadius)
        }
        return holder
    }

    override fun onBindItemViewHolder(holder: BaseViewHolder, item: MsgItem?) {
        val baseHolder = holder
        val msgItem = item
        if (msgItem != null) {
            // Branches on the same subType that chose the layout, so only pay rows look up
            // tvCoins. A null extra leaves the coin text as laid out.
            if (msgItem.subType == 36) {
                val coins = msgItem.extra
                if (coins != null) {
                    baseHolder.setText2(R.id.tvCoins, coins.toString())
                }
            } else {
                baseHolder.setText2(R.id.tvContent, msgItem.content)
            }
        }
    }
    override fun getItemType(position: Int): Int {
        // A null item maps to 0, which lands in the default black-bubble branch.
        return getItem(position)?.subType ?: 0
    }
}
