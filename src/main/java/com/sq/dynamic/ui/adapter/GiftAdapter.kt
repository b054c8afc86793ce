/*
 * Binds each GiftInfo to a dynamic_recy_item_gift cell by loading its image into ivGift and
 * writing its count into tvGiftNum. GiftRankAdapter nests one of these in every row holder to show
 * the gift list paired with a rank entry.
 */
package com.sq.dynamic.ui.adapter

import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.live.R
import com.sq.dynamic.entity.GiftInfo
import com.sq.image.ImageLoader
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.utils.Utils

class GiftAdapter : BaseRecyAdapter<GiftInfo, BaseViewHolder>() {

    override fun onBindItemViewHolder(holder: BaseViewHolder, data: GiftInfo?) {
        holder as BaseViewHolder

        (data as GiftInfo?)?.let {
            ImageLoader.getInstance().displayImage(it.image, holder.findView<ImageView>(R.id.ivGift))
            // The count gets an x prefix, so num 5 shows as x5.
            holder.setText2(R.id.tvGiftNum, Utils.formatString("x%s", it.num))
        }
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder(parent, R.layout.dynamic_recy_item_gift)
    }
}
