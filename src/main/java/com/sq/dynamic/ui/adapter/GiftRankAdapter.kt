/*
 * Renders a gift ranking list in which a null item is an empty rank slot, drawn with placeholder
 * text and art, and a GiftRankInfo item shows its rank, nick, charm score and avatar. Callers set
 * ownerUid, rankLimit and rankAndGifts before binding. rankAndGifts picks the one row whose uid
 * matches its first element, and only that row shows an arrow and a nested horizontal GiftAdapter
 * filled with the paired gift list. Avatar and action taps go to the shared item click listener.
 * getItemType gives empty slots type 1 and filled entries type 0.
 */
package com.sq.dynamic.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.util.Pair
import androidx.recyclerview.widget.RecyclerView

import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.live.R
import com.sq.TriangleDrawable
import com.sq.dynamic.entity.GiftInfo
import com.sq.dynamic.entity.GiftRankInfo
import com.sq.image.ImageLoader
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil
import com.quavovo.hsing.views.WrapContentLinearLayoutManager

class GiftRankAdapter : BaseRecyAdapter<GiftRankInfo, BaseViewHolder>() {

    /**
     * Compared with the current user's uid. When they match, the action button is hidden on all
     * rows.
     */
    var ownerUid = 0

    /**
     * Zero or less turns the limit off. Above zero, a rank greater than the limit hides the action
     * button. Only ranks 1 to 3 read it, so with rankLimit 2 the rank 3 row hides the button.
     */
    var rankLimit: Int = 0

    /**
     * The row whose uid equals first.uid expands to show second as its gift strip. A null second
     * gives an empty strip, and a null pair collapses every row.
     */
    var rankAndGifts: Pair<GiftRankInfo, List<GiftInfo>?>? = null

    override fun onBindItemViewHolder(holder: BaseViewHolder, data: GiftRankInfo?) {
        holder as BaseViewHolder

        val giftRankInfo = data as GiftRankInfo?
        val position = holder.adapterPosition

        // Null data is an empty slot. Position 0 gets the gift_to_rank text and the first-place
        // placeholder image, and other positions get gift_vacant. tvRank shows position + 1, so
        // the third slot reads 3.
        if (giftRankInfo == null) {
            holder.setText2(R.id.tvUserName, if (position == 0) HSingApplication.getStringRes(R.string.gift_to_rank) else HSingApplication.getStringRes(R.string.gift_vacant))
            holder.setText2(R.id.tvCharmValue, HSingApplication.getStringRes(R.string.give_gifts_to_rank))
            holder.setVisibility(R.id.ivRank, View.INVISIBLE)
            holder.setVisibility(R.id.tvAction, View.GONE)
            holder.setImageRes(R.id.ivUserAvatar, if (position == 0) R.drawable.gift_rank_not_1_165 else R.drawable.gift_rank_not_other_165)
            holder.setVisibility(R.id.ivArrow, View.GONE)
            holder.setVisibility(R.id.recyGift, View.GONE)
            holder.setText2(R.id.tvRank, (position + 1).toString())
            return
        }

        holder.setText2(R.id.tvRank, giftRankInfo.rank.toString())
        holder.setText2(R.id.tvUserName, giftRankInfo.nick)
        holder.setText2(R.id.tvCharmValue, Utils.formatString(HSingApplication.getStringRes(R.string.charm_value_num), giftRankInfo.score))
        ImageLoader.getInstance().displayImage(giftRankInfo.avatar, holder.findView<ImageView>(R.id.ivUserAvatar))

        // Read into a local so Kotlin can smart-cast it after the null check, which it cannot do
        // on the mutable property.
        val pair = rankAndGifts
        if (pair == null) {
            holder.setVisibility(R.id.ivArrow, View.GONE)
            holder.setVisibility(R.id.recyGift, View.GONE)
        } else {
            if (pair.first?.uid != giftRankInfo.uid) {
                holder.setVisibility(R.id.ivArrow, View.GONE)
                holder.setVisibility(R.id.recyGift, View.GONE)
            } else {
                holder.setVisibility(R.id.ivArrow, View.VISIBLE)
                holder.setVisibility(R.id.recyGift, View.VISIBLE)
                // onCreateItemViewHolder builds every item holder as a Holder, so the row's own
                // nested GiftAdapter is reachable here.
                with (holder as Holder) {
                    giftAdapter.setData(pair.second ?: ArrayList())
                }
            }
        }

        // Ranks 1 to 3 show a medal and may show the action button. The button is hidden when the
        // row is the current user, when the current user is ownerUid, or when rankLimit is set and
        // the rank exceeds it. Any other rank gets neither a medal nor a button.
        when (giftRankInfo.rank) {
            1 -> {
                holder.setVisibility(R.id.ivRank, View.VISIBLE)
                holder.setVisibility(R.id.tvAction, if (giftRankInfo.uid == HSingApplication.getInstance().getUid() || ownerUid == HSingApplication.getInstance().getUid() || rankLimit > 0 && giftRankInfo.rank > rankLimit) View.GONE else View.VISIBLE)
                holder.setImageRes(R.id.ivRank, R.drawable.top_1_44)
            }
            2 -> {
                holder.setVisibility(R.id.ivRank, View.VISIBLE)
                holder.setVisibility(R.id.tvAction, if (giftRankInfo.uid == HSingApplication.getInstance().getUid() || ownerUid == HSingApplication.getInstance().getUid() || rankLimit > 0 && giftRankInfo.rank > rankLimit) View.GONE else View.VISIBLE)
                holder.setImageRes(R.id.ivRank, R.drawable.top_2_44)
            }
            3 -> {
                holder.setVisibility(R.id.ivRank, View.VISIBLE)
                holder.setVisibility(R.id.tvAction, if (giftRankInfo.uid == HSingApplication.getInstance().getUid() || ownerUid == HSingApplication.getInstance().getUid() || rankLimit > 0 && giftRankInfo.rank > rankLimit) View.GONE else View.VISIBLE)
                holder.setImageRes(R.id.ivRank, R.drawable.top_3_44)
            }
            else -> {
                holder.setVisibility(R.id.ivRank, View.INVISIBLE)
                holder.setVisibility(R.id.tvAction, View.GONE)
            }
        }
    }

    /**
     * Each row has its own GiftAdapter, so nested gift lists do not share data between rows.
     */
    class Holder (parent: ViewGroup, layoutId: Int) : BaseViewHolder(parent, layoutId) {
        var giftAdapter = GiftAdapter()
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // The nested list is wired once per holder with a horizontal layout manager and the
        // holder's GiftAdapter, so binding only swaps its data.
        return Holder(parent, R.layout.dynamic_recy_item_gift_rank).also { holder ->
            holder.findView<RecyclerView>(R.id.recyGift).run {
                layoutManager = WrapContentLinearLayoutManager(this@GiftRankAdapter.context, RecyclerView.HORIZONTAL, false)
                adapter = holder.giftAdapter
            }
            holder.setTextRes(R.id.tvAction, R.string.kick_gift_rank)
            // The arrow is a 10dp by 8dp triangle in color_f0f0f0. It is applied only when ivArrow
            // is an ImageView.
            val triangleDrawable: TriangleDrawable = TriangleDrawable(ViewUtil.dp2px(10f), ViewUtil.dp2px(8f), HSingApplication.getColorRes(R.color.color_f0f0f0), 1)
            val ivARrow = holder.findView<View>(R.id.ivArrow)
            if (ivARrow is ImageView) {
                ivARrow.setImageDrawable(triangleDrawable)
            }

            // Avatar and action taps both report the raw adapterPosition, so the listener tells
            // them apart by the view passed in.
            holder.setOnClickListener(R.id.ivUserAvatar, View.OnClickListener { v ->
                onItemClickListener?.onItemClick(this@GiftRankAdapter, v, holder.adapterPosition)
            })
            // 踢礼物榜
            holder.setOnClickListener(R.id.tvAction, View.OnClickListener { v ->
                onItemClickListener?.onItemClick(this@GiftRankAdapter, v, holder.adapterPosition)
            })
        }
    }

    override fun getItemType(position: Int): Int {
        // Empty slots are type 1 and filled entries are type 0. onCreateItemViewHolder inflates
        // the same layout for both types.
        return if (getItem(position) == null) 1 else 0
    }
}
