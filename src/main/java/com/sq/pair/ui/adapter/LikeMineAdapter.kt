/*
 * Shows LikeUserInfo entries as cards with a cover image and a nickname followed by age. A tap on
 * ivHi is not handled here but passed to onItemClickListener with a position corrected for header
 * rows. isPrivate chooses between the real nickname ellipsized to 10 characters with covers loaded
 * via ImageOptions.PLACEHOLDER, and a masked nickname with covers loaded via defaultOptions.
 */
package com.sq.pair.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.live.R
import com.sq.image.ImageLoader
import com.sq.image.ImageOptions
import com.sq.pair.entity.LikeUserInfo
import com.sq.view.RatioRelativeLayout
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.utils.Utils

class LikeMineAdapter : BaseRecyAdapter<LikeUserInfo, BaseViewHolder>() {

    /**
     * Used only when isPrivate is false: default_bitmap_min as fallback, placeholder and error
     * image, with builder size values 24 and 5.
     */
    val defaultOptions: ImageOptions

    /**
     * Read on every bind; changing it has no visible effect until rows are rebound.
     */
    var isPrivate = false

    init {
        val builder = ImageOptions.Builder()
        builder.fallbackRes = R.drawable.default_bitmap_min
        builder.placeholderRes = R.drawable.default_bitmap_min
        builder.errorRes = R.drawable.default_bitmap_min
        builder.sizeWidth = 24
        builder.sizeHeight = 5
        defaultOptions = ImageOptions(builder)
    }

    override fun onCreateItemViewHolder(group: ViewGroup, viewType: Int): BaseViewHolder {
        val holder = BaseViewHolder(group, R.layout.pair_recy_item_like_me)
        (holder.findView<View>(R.id.rlLayout) as RatioRelativeLayout).setHeightRatio(1.2500465f)
        // Registered once per holder and reads the position at click time, so a recycled holder
        // reports the item it currently shows.
        holder.setOnClickListener(R.id.ivHi, object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Header rows are subtracted to give a data index: with one header,
                // adapterPosition 3 becomes item 2.
                onItemClickListener?.onItemClick(this@LikeMineAdapter, v, holder.adapterPosition - getHeaderCount())
            }
        })
        return holder
    }

    override fun onBindItemViewHolder(holder: BaseViewHolder, o: LikeUserInfo?) {
        val viewholder = holder
        val bean = o
        bean?.let {
            // Loads the entry's cover field, not an avatar field.
            ImageLoader.Holder.INSTANCE.loader.displayImage(it.cover, viewholder.findView<View>(R.id.ivAvatar) as ImageView, if (isPrivate) ImageOptions.PLACEHOLDER else defaultOptions)
            if (isPrivate) {
                // Real nickname ellipsized to 10 characters and followed by the age, separated by
                // one space.
                viewholder.setText2(R.id.tvNick, Utils.formatString("%s %s", Utils.ellipsize(it.nick, 10, "..."), it.age))
            } else {
                val nickName = it.nick
                if (nickName != null) {
                    // Mask the nickname: keep the first char, then up to 8 stars; wide chars count twice
                    val nickArray = nickName.toCharArray()
                    val sb = StringBuilder()
                    // Empty nickname produces just " age"; a null nickname skips setText2 and
                    // keeps the recycled text.
                    if (nickArray.isNotEmpty()) {
                        sb.append(nickArray[0])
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
                            // Wide characters add a second star and use two of the 8 slots.
                            if (Utils.isWideChar(c)) {
                                sb.append("*")
                                i++
                            }
                        }
                        // Appends "..." only when characters remain after the star budget runs
                        // out.
                        if (j < nickArray.size) {
                            sb.append("...")
                        }
                    }
                    viewholder.setText2(R.id.tvNick, Utils.formatString("%s %s", sb.toString(), it.age))
                }
            }
        }
    }
}
