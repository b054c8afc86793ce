/*
 * Shows one team's ranked PK participants from KUTimingPKInfo items: an avatar, a charm value and,
 * for the first row, a badge. teamType 0 selects the red layout, value background and left badge,
 * and any other value selects the blue ones. A null item renders as an empty placeholder slot with
 * a default avatar and no value. Because holders are recycled, every branch explicitly sets or
 * clears ivFirst and the value text rather than relying on the layout's defaults.
 */
package com.km.kroom.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.kroom.entity.KUTimingPKInfo
import com.km.live.R
import com.sq.image.ImageLoader
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.utils.Utils

class PKingUserAdapter constructor(val teamType: Int) : BaseRecyAdapter<Any?, RecyclerView.ViewHolder>() {

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutRes =
            if (teamType == 0) R.layout.kroom_recy_item_pk_ing_user_red else R.layout.kroom_recy_item_pk_ing_user_blue

        return BaseViewHolder(parent, layoutRes)
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, t: Any?) {
        holder as BaseViewHolder
        val data = t as KUTimingPKInfo?
        if (data != null) {
            val users = data.uinfo
            val logInfo = users.propers
            if (logInfo != null) {
                val avatarUrl = logInfo.avatar
                val bitmapUrl = avatarUrl

                val ivAvatar = holder.findView<ImageView>(R.id.ivAvatar)
                ImageLoader.Holder.INSTANCE.loader.displayImage(bitmapUrl, ivAvatar)
            }

            // The first data row after the headers gets the badge, but only when its charm is
            // positive; for example, charm 0 at the top leaves ivFirst empty.
            if (holder.adapterPosition - getHeaderCount() == 0) {
                if (data.charm > 0) {
                    var bitmapUrl = 0;
                    if (teamType == 0) {
                        bitmapUrl = R.drawable.kroom_bg_pk_time_vip_left
                    } else {
                        bitmapUrl = R.drawable.kroom_bg_pk_time_vip_right
                    }
                    val ivAvatar = holder.findView<ImageView>(R.id.ivFirst)
                    ImageLoader.Holder.INSTANCE.loader.displayImage(bitmapUrl, ivAvatar)
                } else {
                    val ivAvatar = holder.findView<View>(R.id.ivFirst)
                    // Both the loader's view and its drawable are cleared so the badge from an
                    // earlier bind of this recycled holder is removed.
                    ImageLoader.Holder.INSTANCE.loader.clearView(ivAvatar)
                    holder.findView<ImageView>(R.id.ivFirst).setImageDrawable(null)
                }

            } else {
                val ivAvatar = holder.findView<View>(R.id.ivFirst)
                ImageLoader.Holder.INSTANCE.loader.clearView(ivAvatar)
                holder.findView<ImageView>(R.id.ivFirst).setImageDrawable(null)
            }

            if (teamType == 0) {
                holder.setBackgroundRes(R.id.tvValue, R.drawable.shape_bg_red_r10)
            } else {
                holder.setBackgroundRes(R.id.tvValue, R.drawable.shape_bg_2097ff_r10)
            }

            val tvValue = Utils.formatNumber(data.charm, 100000)
            holder.setText2(R.id.tvValue, tvValue)

        } else {
            // Placeholder slot: a transparent value background and empty text undo whatever a
            // previous bind set.
            holder.setBackgroundRes(R.id.tvValue, R.drawable.transparent)
            holder.setText2(R.id.tvValue, "")

            val ivFirst = holder.findView<View>(R.id.ivFirst)
            ImageLoader.Holder.INSTANCE.loader.clearView(ivFirst)
            holder.findView<ImageView>(R.id.ivFirst).setImageDrawable(null)

            // The default avatar is passed to the loader as a drawable resource id rather than a
            // URL.
            val bitmapUrl: Int = R.drawable.kroom_pk_ing_user_def
            val ivAvatar = holder.findView<ImageView>(R.id.ivAvatar)
            ImageLoader.Holder.INSTANCE.loader.displayImage(bitmapUrl, ivAvatar)
        }
    }
}
