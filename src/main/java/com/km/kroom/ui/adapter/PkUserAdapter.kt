/*
 * Shows PK candidates as avatars with one-based position numbers, and marks one selected row by
 * giving its CircleImageView a border of ViewUtil.borderWidth. selectedPos holds the adapter
 * position of that row. Clicking an avatar moves it, and setData and removeItem reset it to 0.
 */
package com.km.kroom.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.live.R
import com.sq.image.ImageLoader
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.model.KRoomUserInfo
import com.quavovo.hsing.utils.ViewUtil

import de.hdodenhof.circleimageview.CircleImageView

class PkUserAdapter : BaseRecyAdapter<Any?, RecyclerView.ViewHolder>() {

    var selectedPos = 0

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = BaseViewHolder(parent, R.layout.kroom_recy_item_pk_time_user)
        holder.setOnClickListener(R.id.ivAvatar, View.OnClickListener {
            val position = holder.adapterPosition
            val oldPos = selectedPos
            if (position != selectedPos) {
                selectedPos = position
            }

            // Both the old and new positions are refreshed so the previous border is removed and
            // the new one drawn; clicking the already selected row just refreshes it twice.
            notifyItemChanged(oldPos)
            notifyItemChanged(position)
        })

        return holder
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, t: Any?) {
        holder as BaseViewHolder
        val data = t as KRoomUserInfo?
        if (data != null) {

            val logInfo = data.propers
            if (logInfo != null) {
                holder.setText2(R.id.tvPos, logInfo.pos.plus(1).toString())

                val avatarUrl = logInfo.avatar
                val bitmapUrl = avatarUrl
                val ivAvatar = holder.findView<ImageView>(R.id.ivAvatar)
                ImageLoader.Holder.INSTANCE.loader.displayImage(bitmapUrl, ivAvatar)
            }
        }

        // The border is set even for null items so that recycled holders get their border width
        // reset on every bind.
        var ivAvatar = holder.findView<CircleImageView>(R.id.ivAvatar)
        ivAvatar.borderWidth = if (holder.adapterPosition == selectedPos) ViewUtil.borderWidth else 0
    }

    override fun removeItem(position: Int) {
        selectedPos = 0

        super.removeItem(position)

        // Position 0 is refreshed after the removal so the reset selection shows its border.
        notifyItemChanged(selectedPos)
    }

    override fun setData(collection: List<Any?>?) {
        selectedPos = 0
        super.setData(collection)
    }
}
