/*
 * Binds guardian entries to rows showing the avatar, nickname, formatted guard value, area and an
 * age badge whose icon and background depend on sex. The holder needs no setup at creation, so all
 * per-item work happens on bind. A null item leaves the row showing whatever it was last bound to.
 */
package com.sq.account.adapter

import android.view.View

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.live.R
import com.sq.entity.GuardianRes
import com.sq.image.ImageLoader
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.utils.Utils

class GuardianAdapter : BaseRecyAdapter<GuardianRes.GuardianInfo, BaseViewHolder>() {
    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val holder = BaseViewHolder(parent, R.layout.account_recy_item_guardian)
        return holder
    }

    override fun onBindItemViewHolder(holder: BaseViewHolder, item: GuardianRes.GuardianInfo?) {
        val info=item
        info?.let {
            ImageLoader.Holder.INSTANCE.loader.displayImage(info.avatar,holder.findView<View>(R.id.ivAvatar) as ImageView)
            holder.setText2(R.id.tvName,info.nick)
            // guardValue is shown through Utils.formatCount rather than as a raw number.
            holder.setText2(R.id.tvValue, Utils.formatCount(info.guardValue))
            holder.setText2(R.id.tvArea,info.area)
            (holder.findView<View>(R.id.tvGender) as TextView).apply {
                text=info.age.toString()
                // Only sex 1 gets the female icon and background; every other value, including 0,
                // gets the male ones.
                if(info.sex==1){
                    setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.female,0,0,0)
                    setBackgroundResource(R.drawable.shape_gender_female)
                }else{
                    setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.male,0,0,0)
                    setBackgroundResource(R.drawable.shape_gender_male)
                }
            }

        }
    }


}
