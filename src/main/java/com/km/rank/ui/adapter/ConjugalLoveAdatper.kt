/*
 * Renders one row of the couple ranking from a ConjugalLove entry: formatted rank and score, two
 * partner columns and an optional ring image. onCreateItemViewHolder inflates the row once and
 * attaches tap handlers to both avatars, which report to the shared item-click listener.
 * onBindItemViewHolder fills the views on every bind. Fields that are null are skipped rather than
 * cleared, so a recycled row can still show the previous entry's data there.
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
import com.km.rank.entity.ConjugalLoveRes
import com.sq.image.ImageLoader
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.utils.Utils

class ConjugalLoveAdatper : BaseRecyAdapter<ConjugalLoveRes.ConjugalLove, BaseViewHolder>() {
  override fun onBindItemViewHolder(holder: BaseViewHolder, data: ConjugalLoveRes.ConjugalLove?) {
    val bean = data
    // A null entry leaves the whole recycled row unchanged.
    if (bean == null) return
    holder.setText2(R.id.tvRanking, Utils.formatRank(bean.rank))
    holder.setText2(R.id.tvHot, Utils.formatCount(bean.score))
    val uinfo0 = bean.uinfo_0
    // When uinfo_0 is missing, the left avatar, name and icon keep whatever was bound before.
    if (uinfo0 != null) {
      ImageLoader.Holder.INSTANCE.loader.displayImage(uinfo0.avatar, holder.findView<ImageView>(R.id.ivAvaterMan))
      holder.setText2(R.id.tvUserNameMan, uinfo0.nick)
      (holder.findView<TextView>(R.id.tvUserNameMan))?.setCompoundDrawablesRelativeWithIntrinsicBounds(
          0, 0, when(uinfo0.sex) {
        // Only sex 1 maps to the female icon; any other value, unknown ones included, gets the man
        // icon, drawn at the end of the name.
        1 -> R.drawable.rank_cp_female
        else -> R.drawable.rank_cp_man
      }, 0
      )
    }
    val uinfo1 = bean.uinfo_1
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
    // The ring image is loaded only when ring_info exists; otherwise ivRing is left as it was.
    bean.ring_info?.let {
      ImageLoader.Holder.INSTANCE.loader.displayImage(it.url_front, holder.findView<ImageView>(R.id.ivRing))
    }
  }

  override fun onCreateItemViewHolder(parent: ViewGroup, type: Int): BaseViewHolder {
    val holder = BaseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.rank_recy_item_conjugal_love, parent, false))
    // Both avatars send the same position, so a listener tells the partners apart only by the view
    // it receives.
    holder.setOnClickListener(R.id.ivAvaterMan, object : View.OnClickListener {
      override fun onClick(view: View?) {
        // The position is read at tap time and reduced by getHeaderCount, so 0 means the first
        // data row. An unbound holder yields -1 minus the header count.
        onItemClickListener?.onItemClick(this@ConjugalLoveAdatper, view,
            holder.adapterPosition - getHeaderCount())
      }
    })
    holder.setOnClickListener(R.id.ivAvaterFemale, object : View.OnClickListener {
      override fun onClick(view: View?) {
        onItemClickListener?.onItemClick(this@ConjugalLoveAdatper, view,
            holder.adapterPosition - getHeaderCount())
      }
    })
    return holder
  }
}
