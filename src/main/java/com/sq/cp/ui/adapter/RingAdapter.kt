/*
 * Lists RingInfo entries, one action button per row. Holder creation attaches the tvAction click
 * listener, which reports the holder's position minus getHeaderCount(). Binding chooses the
 * button's label, colour and background from used, then loads the front image and sets the name
 * and intro texts.
 */
package com.sq.cp.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.live.R
import com.sq.cp.entity.RingInfo
import com.sq.image.ImageLoader
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.adapter.BaseViewHolder

class RingAdapter : BaseRecyAdapter<RingInfo, BaseViewHolder>() {
    override fun onBindItemViewHolder(holder: BaseViewHolder, o: RingInfo?) {
        val h :BaseViewHolder = holder as BaseViewHolder
        when (val info = o as RingInfo?) {
            null -> return
            else -> {
                when {
                    // A used value of 1 marks the ring in use: colour-only text with no
                    // background. Any other value shows the filled button with white text. Both
                    // branches set text, colour and background so a recycled row drops the earlier
                    // style.
                    info.`used` == 1 -> {
                        h.setText2(R.id.tvAction, HSingApplication.getStringRes(R.string.useing))
                        h.setTextColorRes(R.id.tvAction, R.color.color_7a68f8)
                        h.setBackground(R.id.tvAction, null)
                    }
                    else -> {
                        h.setText2(R.id.tvAction, HSingApplication.getStringRes(R.string.use))
                        h.setTextColorRes(R.id.tvAction, R.color.pure_white)
                        h.setBackgroundRes(R.id.tvAction, R.drawable.shape_bg_7a68f8_r28)
                    }
                }
                ImageLoader.Holder.INSTANCE.loader.displayImage(info.url_front, h.findView<View>(R.id.ivImage) as ImageView)
                h.setText2(R.id.tvName, info.name)
                h.setText2(R.id.tvDesc, info.intro)
            }
        }
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val holder: BaseViewHolder = BaseViewHolder(parent, R.layout.cp_recy_item_ring)
        holder.setOnClickListener(R.id.tvAction, object : View.OnClickListener {
            override fun onClick(v: View) {
                // The position is read at click time, so it reflects moves made after the holder
                // was created.
                onItemClickListener?.onItemClick(this@RingAdapter, v, holder.adapterPosition - getHeaderCount());
            }
        })
        return holder
    }
}
