/*
 * Binds AccostUserV2.ListBean rows into pair_recy_item_accost. Click wiring is done once per
 * holder in onCreateItemViewHolder, while onBindItemViewHolder only sets the avatar, the texts and
 * the anchor or non-anchor state, so rebinding a recycled row adds no listeners.
 */
package com.sq.pair.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.live.R
import com.sq.image.ImageLoader
import com.sq.image.ImageOptions
import com.sq.pair.entity.AccostUserV2
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.utils.Utils

/**
 * Users to accost. The action button reads "video call" with the price for anchors, "chat" once
 * accosted and "accost" otherwise; taps on it and on an anchor's photos reach onItemClickListener
 * with the tapped view.
 */
class AccostAdapter : BaseRecyAdapter<AccostUserV2.ListBean, BaseViewHolder>() {

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val holder = BaseViewHolder(parent, R.layout.pair_recy_item_accost)
        // The position is read when the tap happens, so it stays right after rows move;
        // subtracting the header count turns it into a data index, e.g. adapter position 3 with
        // one header is item 2.
        val listener = View.OnClickListener { v ->
            onItemClickListener?.onItemClick(this@AccostAdapter, v, holder.adapterPosition - getHeaderCount())
        }
        // Both views share one listener, so the receiver tells them apart by the view's id.
        holder.setOnClickListener(R.id.tvAction, listener)
        holder.setOnClickListener(R.id.llPhotos, listener)
        return holder
    }

    override fun onBindItemViewHolder(holder: BaseViewHolder, item: AccostUserV2.ListBean?) {
        val user = item ?: return
        ImageLoader.Holder.INSTANCE.loader.displayImage(user.avatar, holder.findView<ImageView>(R.id.ivAvatar), ImageOptions.PLACEHOLDER)
        holder.setText2(R.id.tvNick, user.nick)
        holder.setText2(R.id.tvAge, user.age)
        holder.setText2(R.id.tvIntroduce, user.introduce)
        // Each branch sets llPhotos' visibility, because a recycled row may still show the other
        // kind of user.
        if (user.isAnchor) {
            holder.setVisibility(R.id.llPhotos, View.VISIBLE)
            ImageLoader.Holder.INSTANCE.loader.displayImage(user.cover, holder.findView<ImageView>(R.id.ivPhoto), ImageOptions.PLACEHOLDER)
            holder.setText2(R.id.tvAction, Utils.formatString(HSingApplication.getStringRes(R.string.video_price), user.price))
        } else {
            holder.setVisibility(R.id.llPhotos, View.GONE)
            holder.setTextRes(R.id.tvAction, if (user.accosted_client) R.string.chat_with_ta else R.string.accost)
        }
    }
}
