/*
 * Shows a row of awarded users. Each item pairs a badge picked by its adapter position with the
 * user's avatar, drawn in a round view with a thin white border.
 */
package com.km.rank.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.live.R
import com.sq.image.ImageLoader
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.model.NewUserInfo
import com.quavovo.hsing.views.RoundImageView

class AwardUserAdapter : BaseRecyAdapter<NewUserInfo, BaseViewHolder>() {
  override fun onBindItemViewHolder(holder: BaseViewHolder, data: NewUserInfo?) {
    val bean = data
    // Positions 0 and 1 get top_one and top_two. Every other position falls to top_three,
    // including -1 when the holder is no longer bound.
    holder.setImageRes(R.id.ivAward, when(holder.adapterPosition){
      0-> R.drawable.top_one
      1-> R.drawable.top_two
      else -> R.drawable.top_three
    })
    val avatar = holder.findView<RoundImageView>(R.id.ivAvatar)
    avatar.setBorder(0.33f, HSingApplication.getColorRes(R.color.pure_white))
    // A null item passes a null avatar to the loader, so what shows then depends on ImageLoader.
    ImageLoader.Holder.INSTANCE.loader.displayImage(bean?.avatar, avatar)
  }

  override fun onCreateItemViewHolder(parent: ViewGroup, type: Int): BaseViewHolder {
    return BaseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.rank_recy_item_award_user, parent, false))
  }
}
