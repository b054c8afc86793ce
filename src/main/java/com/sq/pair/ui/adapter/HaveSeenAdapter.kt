/*
 * Shows ILikeRes.ListBean entries with avatar, nickname, uid, a seen label, relative update time
 * and an age badge styled by sex. isPrivate switches every row between two modes: when true it
 * shows the real uid, an ellipsized nickname and avatars loaded with ImageOptions.PLACEHOLDER;
 * when false it masks the uid as "******", replaces the nickname with its first character plus
 * stars, and loads avatars with defaultOptions. The seen label uses the moment string for type 2
 * and the home page string for any other type.
 */
package com.sq.pair.ui.adapter

import android.view.View

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.live.R
import com.sq.image.ImageLoader
import com.sq.image.ImageOptions
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.model.ILikeRes
import com.quavovo.hsing.utils.DateUtil
import com.quavovo.hsing.utils.Utils

class HaveSeenAdapter : BaseRecyAdapter<ILikeRes.ListBean, BaseViewHolder>() {

    /**
     * Used only when isPrivate is false: default_bitmap_min serves as fallback, placeholder and
     * error image, with builder size values 24 and 1.
     */
    val defaultOptions: ImageOptions

    /**
     * Read on every bind and never triggers a refresh itself; set it before data is bound or
     * rebind after changing it.
     */
    var isPrivate = false

    init {
        val builder = ImageOptions.Builder()
        builder.fallbackRes = R.drawable.default_bitmap_min
        builder.placeholderRes = R.drawable.default_bitmap_min
        builder.errorRes = R.drawable.default_bitmap_min
        builder.sizeWidth = 24
        builder.sizeHeight = 1
        defaultOptions = ImageOptions(builder)
    }

    override fun onCreateItemViewHolder(group: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder(group, R.layout.pair_recy_item_have_seen)
    }

    override fun onBindItemViewHolder(holder: BaseViewHolder, o: ILikeRes.ListBean?) {
        val viewholder = holder
        val bean = o
        val mContext = holder.itemView.context
        bean?.let {
            ImageLoader.Holder.INSTANCE.loader.displayImage(it.avatar, viewholder.findView<View>(R.id.ivAvatar) as ImageView, if (isPrivate) ImageOptions.PLACEHOLDER else defaultOptions)
            if (isPrivate) {
                // Real nickname cut to 10 characters with "..." appended when longer.
                viewholder.setText2(R.id.tvNick, Utils.ellipsize(it.nick, 10, "..."))
            } else {
                val nickName = it.nick
                if (nickName != null) {
                    // Mask the nickname: keep the first char, then up to 8 stars; wide chars count twice
                    val nickArray = nickName.toCharArray()
                    val sb = StringBuilder()
                    // An empty nickname yields empty text; a null one skips setText2, leaving the
                    // recycled view's old text.
                    if (nickArray.size > 0) {
                        sb.append(nickArray[0])
                        // i counts stars toward the limit of 8, j is the index of the next
                        // character to mask.
                        var i = 0
                        var j = 1
                        while (i < 8 && j < nickArray.size) {
                            val c = nickArray[j]
                            sb.append("*")
                            j++
                            i++
                            if (Utils.isSurrogate(c)) {
                                j++
                                continue
                            }
                            // A wide character gets a second star and uses two of the 8 slots;
                            // starting at i = 7 this can reach 9 stars before the loop ends.
                            if (Utils.isWideChar(c)) {
                                sb.append("*")
                                i++
                            }
                        }
                        // Characters left unmasked are marked with "..."; for example, a
                        // 12-character nickname with no wide or surrogate characters becomes
                        // "A********...", since j stops at 9.
                        if (j < nickArray.size) {
                            sb.append("...")
                        }
                    }
                    viewholder.setText2(R.id.tvNick, sb.toString())
                }
            }
            viewholder.setText2(R.id.tvUid, Utils.formatString(HSingApplication.getStringRes(R.string.uid_lower_case), if (isPrivate) it.uid else "******"))
            viewholder.setText2(R.id.tvHaveSeen, HSingApplication.getStringRes(if (it.type == 2) R.string.seen_moment else R.string.seen_honme_page))
            // update_time is multiplied by 1000, converting seconds to the milliseconds the
            // formatter receives.
            viewholder.setText2(R.id.tvTime, DateUtil.formatRelativeTime(mContext, it.update_time.toLong() * 1000))
            viewholder.setText2(R.id.tv_age, "" + it.age)
            // Only sex 0 gets the male icon and background; every other value gets the female
            // ones.
            if (it.sex == 0) {
                (viewholder.findView<View>(R.id.tv_age) as TextView).setCompoundDrawablesRelativeWithIntrinsicBounds(mContext.resources.getDrawable(R.drawable.gender_man_h24), null, null, null)
                (viewholder.findView<View>(R.id.tv_age) as TextView).setBackgroundResource(R.drawable.shape_gender_male)
            } else {
                (viewholder.findView<View>(R.id.tv_age) as TextView).setCompoundDrawablesRelativeWithIntrinsicBounds(mContext.resources.getDrawable(R.drawable.gender_woman_h24), null, null, null)
                (viewholder.findView<View>(R.id.tv_age) as TextView).setBackgroundResource(R.drawable.shape_gender_female)
            }
        }
    }

}
