/*
 * Renders a mixed list where Int markers stand for section title rows and RingInfo or GiftInfo
 * entries are the rows beneath them. getItemType picks the view type from each item's runtime
 * class, or from the Int value itself. onCreateItemViewHolder then builds the matching layout,
 * fixes the title texts and wires clicks. onBindItemViewHolder fills only what varies per item:
 * images, gift counts and the ring title's goto visibility. showGoto is read only during binding,
 * so a title row already on screen changes only after it is bound again.
 */
package com.sq.cp.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.live.R
import com.sq.cp.entity.GiftInfo
import com.sq.cp.entity.RingInfo
import com.sq.image.ImageLoader
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.utils.Utils

class CPCaveAdapter : BaseRecyAdapter<Any, BaseViewHolder>() {
    /**
     * Read only when a ring title row is bound; it shows or hides that row's tvGoto.
     */
    var showGoto = false

    override fun onBindItemViewHolder(holder: BaseViewHolder, o: Any?) {
        val h: BaseViewHolder = holder as BaseViewHolder
        when (o) {
            // A null item gets the ring-title view type from getItemType, but nothing is bound for
            // it.
            null -> return
            is RingInfo -> {
                ImageLoader.Holder.INSTANCE.loader.displayImage(o.url_front, h.findView<View>(R.id.ivImage) as ImageView)
            }
            is GiftInfo -> {
                ImageLoader.Holder.INSTANCE.loader.displayImage(o.image, h.findView<View>(R.id.ivImage) as ImageView)
                h.setText2(R.id.tvGiftNum, Utils.formatString("x%s", o.gift_num))
            }
            // This branch compares the item itself to the constant, so it matches only an Int item
            // equal to 0. A gift title (Int 2) has no bind step, because its views are fixed when
            // the holder is created.
            TYPE_RING_TITLE -> {
                h.setVisibility(R.id.tvGoto, if (showGoto) View.VISIBLE else View.GONE)
            }
        }
    }

    override fun getItemType(position: Int): Int {
        val o: Any? = getItem(position)
        return when {
            o == null -> TYPE_RING_TITLE
            // An Int item is its own view type, so a list entry of 2 produces a gift title row. An
            // Int outside 0..3 falls through to the fallback layout in onCreateItemViewHolder.
            o is Int -> o
            o is RingInfo -> TYPE_RING_ITEM
            o is GiftInfo -> TYPE_GIFT_ITEM
            else -> TYPE_RING_TITLE
        }
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val h :BaseViewHolder? = when (viewType) {
            TYPE_GIFT_TITLE -> {
                BaseViewHolder(parent, R.layout.cp_recy_item_cave_title).apply {
                    setOnClickListener(R.id.ivDesc, object : View.OnClickListener {
                        override fun onClick(v: View) {
                            // The position is read at click time and offset by getHeaderCount().
                            // The ring title sends the same position from ivDesc, tvGoto and
                            // ivArrow, so the listener must tell them apart by v.
                            onItemClickListener?.onItemClick(this@CPCaveAdapter, v, adapterPosition - getHeaderCount());
                        }
                    })
                    setText2(R.id.tvTitle, HSingApplication.getStringRes(R.string.the_gifts_we_exchanged))
                    // Goto and arrow are hidden once here, since binding never touches the gift
                    // title row.
                    setVisibility(R.id.tvGoto, View.GONE);
                    setVisibility(R.id.ivArrow, View.GONE);
                }
            }
            TYPE_RING_ITEM -> {
                BaseViewHolder(parent, R.layout.cp_recy_item_cave_ring)
            }
            TYPE_RING_TITLE -> {
                BaseViewHolder(parent, R.layout.cp_recy_item_cave_title).apply {
                    setOnClickListener(R.id.ivDesc, object : View.OnClickListener {
                        override fun onClick(v: View) {
                            onItemClickListener?.onItemClick(this@CPCaveAdapter, v, adapterPosition - getHeaderCount());
                        }
                    })
                    setText2(R.id.tvTitle, HSingApplication.getStringRes(R.string.the_ring_we_own))
                    setText2(R.id.tvGoto, HSingApplication.getStringRes(R.string.ring_box));

                    setOnClickListener(R.id.tvGoto, object : View.OnClickListener {
                        override fun onClick(v: View) {
                            onItemClickListener?.onItemClick(this@CPCaveAdapter, v, adapterPosition - getHeaderCount());
                        }
                    })

                    setOnClickListener(R.id.ivArrow, object : View.OnClickListener {
                        override fun onClick(v: View) {
                            onItemClickListener?.onItemClick(this@CPCaveAdapter, v, adapterPosition - getHeaderCount());
                        }
                    })
                }
            }
            TYPE_GIFT_ITEM -> {
                BaseViewHolder(parent, R.layout.cp_recy_item_cave_gift)
            }
            else -> { null

            }
        }

        // Any view type without a branch falls back to the ring item layout, so this method never
        // returns null.
        return h ?: BaseViewHolder(parent, R.layout.cp_recy_item_cave_ring)
    }

    companion object {
        /**
         * These values double as the Int markers placed in the list, and getItemType returns them
         * unchanged.
         */
        const val TYPE_RING_TITLE = 0;
        const val TYPE_RING_ITEM = 1;
        const val TYPE_GIFT_TITLE = 2;
        const val TYPE_GIFT_ITEM = 3;
    }
}
