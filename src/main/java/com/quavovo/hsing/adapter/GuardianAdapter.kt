/*
 * Lists guardian entries with avatar and formatted guard value, giving the current user's own
 * entry a separate layout. The view type comes from getItemType, which compares the first item's
 * uid with myUid. It also marks the item right after that entry, so onCreateItemViewHolder can
 * pick the layout and zero its start margin.
 */
package com.quavovo.hsing.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.live.R
import com.sq.entity.GuardianRes
import com.sq.image.ImageLoader
import com.quavovo.hsing.utils.Utils

class GuardianAdapter : BaseRecyAdapter<Any, RecyclerView.ViewHolder>() {
    /**
     * Uid of the viewing user; it must be set before items are bound, because the default 0 only
     * matches an entry whose uid is 0.
     */
    var myUid: Int = 0
    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, bean: Any?) {
        bean as GuardianRes.GuardianInfo?
        holder as BaseViewHolder
        bean?.let {
            val avatar = it.avatar
            val imageView: ImageView = holder.findView<View>(R.id.ivAvatar) as ImageView
            ImageLoader.Holder.INSTANCE.loader.displayImage(avatar, imageView)
            holder.setText2(R.id.tvValue, Utils.formatCount(it.guardValue))
        }
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Type 1 gets the angel layout; types 0 and 2 share the plain guardian layout and differ
        // only in margin.
        val layoutId =
            if (viewType == 1) R.layout.recy_item_guardian_angel else R.layout.recy_item_guardian
        val holder = BaseViewHolder(parent, layoutId)
        // The row after the viewer's own entry loses its start margin.
        if (viewType == 2) {
            (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).marginStart = 0
        }
        return holder
    }

    /**
     * Example with myUid 5 and item 0 uid 5: position 0 is type 1, position 1 is type 2, position
     * 2 is type 0. Only position 0 can be 1, so only position 1 can be 2. Each call recurses back
     * to position 0.
     */
    override fun getItemType(position: Int): Int {
        val info  = getItem(position) as GuardianRes.GuardianInfo?
        return if (position == 0) {
            if (info != null && info.uid == myUid) {
                1
            } else {
                0
            }
        } else if (position > 0 && getItemType(position - 1) == 1) {
            2
        } else {
             0
        }
    }
}
