/*
 * Shows one row per NotCPUserRes.UserInfo. Holder creation bolds the nick and wires clicks on the
 * avatar and the action button once. Both clicks report the holder's position minus
 * getHeaderCount(). Binding then sets the per-user data: the action button's background, text and
 * colour (all chosen by is_love), the avatar image, and the nick and intimacy in the NickLayout.
 */
package com.sq.cp.ui.adapter

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.live.R
import com.sq.cp.entity.NotCPUserRes
import com.sq.image.ImageLoader
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.views.NickLayout

class CPNotUserAdapter : BaseRecyAdapter<NotCPUserRes.UserInfo, BaseViewHolder>() {
    override fun onBindItemViewHolder(holder: BaseViewHolder, o: NotCPUserRes.UserInfo?) {
        val h = holder as BaseViewHolder
        val info = o as NotCPUserRes.UserInfo?
        if (info != null) {
            // When is_love is 1, the button is blue with confession text in white. Any other
            // value, 0 included, gives the outlined private-message style. All three setters run
            // on every bind so a recycled holder never keeps the previous user's style.
            h.setBackgroundRes(R.id.tvAction, if (info.`is_love` == 1) R.drawable.shape_bg_blue_r30 else R.drawable.shape_bg_tran_stroke_7a68f8_r30)
            h.setTextRes(R.id.tvAction, if (info.`is_love` == 1) R.string.confession else R.string.private_message)
            h.setTextColorRes(R.id.tvAction, if (info.`is_love` == 1) R.color.pure_white else R.color.color_7a68f8)
            ImageLoader.Holder.INSTANCE.loader.displayImage(info.`avatar`, h.findView<View>(R.id.ivAvatar) as ImageView)
            val nickLayout = h.findView<View>(R.id.nick_layout) as NickLayout
            nickLayout.setNick(info.`nick`)
            nickLayout.showIntimacy(1, info.`intimacy`)
        }
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val holder: BaseViewHolder = BaseViewHolder(parent, R.layout.cp_recy_item_not_user)
        holder.setOnClickListener(R.id.ivAvatar, object : View.OnClickListener {
            override fun onClick(v: View) {
                // adapterPosition is read when the click happens, so a row that has moved reports
                // its current place. The listener separates avatar from action clicks by v.
                onItemClickListener?.onItemClick(this@CPNotUserAdapter, v, holder.adapterPosition - getHeaderCount());
            }
        })

        val nickLayout = holder.findView<View>(R.id.nick_layout) as NickLayout
        // The typeface is set once at creation because it never varies per user.
        nickLayout.nickTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        holder.setOnClickListener(R.id.tvAction, object : View.OnClickListener {
            override fun onClick(v: View) {
                onItemClickListener?.onItemClick(this@CPNotUserAdapter, v, holder.adapterPosition - getHeaderCount());
            }
        })
        return holder
    }
}
