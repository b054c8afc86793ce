/*
 * Binds one intimacy-ranking row from a RanklistBean: formatted rank and score plus a left and
 * right user, each with avatar, nickname and a sex icon. onCreateItemViewHolder inflates the
 * layout and routes taps on either avatar to the shared item-click listener. onBindItemViewHolder
 * refreshes the row on each bind. A missing entry or user is skipped, not cleared, so recycled
 * rows keep earlier content there.
 */
package com.km.rank.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.live.R
import com.km.rank.entity.IntimacyRes
import com.sq.image.ImageLoader
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.utils.Utils

class IntimacyAdatper : BaseRecyAdapter<IntimacyRes.RanklistBean, BaseViewHolder>() {
  override fun onBindItemViewHolder(holder: BaseViewHolder, data: IntimacyRes.RanklistBean?) {
    val bean = data
    // Returning early on null keeps every view of the reused holder as it was.
    if (bean == null) return
    holder.setText2(R.id.tvRanking, Utils.formatRank(bean.rank))
    holder.setText2(R.id.tvHot, Utils.formatCount(bean.score))
    val uinfo0 = bean.leftUser
    // If leftUser is null, the left column is not reset and may show another row's user.
    if (uinfo0 != null) {
      ImageLoader.Holder.INSTANCE.loader.displayImage(uinfo0.avatar, holder.findView<ImageView>(R.id.ivAvaterMan))
      holder.setText2(R.id.tvUserNameMan, uinfo0.nick)
      (holder.findView<TextView>(R.id.tvUserNameMan))?.setCompoundDrawablesRelativeWithIntrinsicBounds(
          0, 0, when(uinfo0.sex) {
        // Sex 1 selects rank_cp_female; every other value, including unknown ones, selects
        // rank_cp_man as the end drawable.
        1 -> R.drawable.rank_cp_female
        else -> R.drawable.rank_cp_man
      }, 0
      )
    }
    val uinfo1 = bean.rightUser
    // rightUser is handled the same way, with the same rule that null skips the update.
    if (uinfo1 != null) {
      ImageLoader.Holder.INSTANCE.loader.displayImage(uinfo1.avatar, holder.findView<ImageView>(R.id.ivAvaterFemale))
      holder.setText2(R.id.tvUserNameFemale, uinfo1.nick)
      (holder.findView<TextView>(R.id.tvUserNameFemale))?.setCompoundDrawablesRelativeWithIntrinsicBounds(
          0, 0, when(uinfo1.sex) {
        1 -> R.drawable.rank_cp_female
        else -> R.drawable.rank_cp_man
      }, 0
      )
    }
  }

  override fun onCreateItemViewHolder(parent: ViewGroup, type: Int): BaseViewHolder {
    val holder = BaseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.rank_recy_item_intimacy, parent, false))
    // Handlers are set once per holder, not per bind, so they read the current adapterPosition
    // when tapped rather than a captured index.
    holder.setOnClickListener(R.id.ivAvaterMan, object : View.OnClickListener {
      override fun onClick(view: View?) {
        // Subtracting getHeaderCount turns the adapter position into a data index; a tap on one of
        // the two avatars cannot be told from the other except by the view passed along.
        onItemClickListener?.onItemClick(this@IntimacyAdatper, view,
            holder.adapterPosition - getHeaderCount())
      }
    })
    holder.setOnClickListener(R.id.ivAvaterFemale, object : View.OnClickListener {
      override fun onClick(view: View?) {
        onItemClickListener?.onItemClick(this@IntimacyAdatper, view,
            holder.adapterPosition - getHeaderCount())
      }
    })
    return holder
  }
}
