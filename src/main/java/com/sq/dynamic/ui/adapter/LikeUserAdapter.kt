/*
 * Lists users from LikeUserInfo items, showing nick, txt in the time field, the avatar, and a
 * follow button whose label depends on is_subscribe. The button is hidden on the current user's
 * own row. Taps on the button or the avatar reach the item click listener with the header count
 * subtracted from the adapter position, so the index points into the data list.
 */
package com.sq.dynamic.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.live.R
import com.sq.dynamic.entity.LikeUserInfo
import com.sq.image.ImageLoader
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.adapter.BaseViewHolder

class LikeUserAdapter : BaseRecyAdapter<LikeUserInfo, BaseViewHolder>() {
    override fun onBindItemViewHolder(holder: BaseViewHolder, data: LikeUserInfo?) {
        holder as BaseViewHolder

        (data as LikeUserInfo?)?.let { info ->
            holder.setText2(R.id.tvUserName, info.nick)
            holder.setText2(R.id.tvTime, info.txt)
            ImageLoader.getInstance().displayImage(info.avatar, holder.findView<ImageView>(R.id.ivUserAvatar))
            // info.uid is a string here, so the numeric current uid is converted with toString
            // before the comparison.
            holder.setVisibility(R.id.tvFollow, if (info.uid == HSingApplication.getInstance().getUid().toString()) View.GONE else View.VISIBLE)
            // is_subscribe 1 labels the button private_message. Any other value, including 0,
            // labels it focus.
            holder.setText2(R.id.tvFollow, HSingApplication.getStringRes(if (info.is_subscribe == 1) R.string.private_message else R.string.focus))
        }
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder(parent, R.layout.song_recy_item_like_user).also { holder ->
            holder.setOnClickListener(R.id.tvFollow, View.OnClickListener { v ->
                onItemClickListener?.onItemClick(this@LikeUserAdapter, v, holder.adapterPosition - getHeaderCount())
            })

            holder.setOnClickListener(R.id.ivUserAvatar, View.OnClickListener { v ->
                onItemClickListener?.onItemClick(this@LikeUserAdapter, v, holder.adapterPosition - getHeaderCount())
            })
        }
    }
}
