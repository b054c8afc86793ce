/*
 * Shows ILikeRes.ListBean entries as cards with an avatar and a nickname followed by age, plus an
 * ivHi button that starts MakePairSuperLikeActivity with that entry's uid, sex and avatar. The
 * card's height ratio and button icon are fixed when the holder is created, while click listeners
 * and text are set per bind. isPrivate picks between the real nickname ellipsized to 10 characters
 * and the masked first-character-plus-stars form; avatars always load with
 * ImageOptions.PLACEHOLDER.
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
import com.sq.view.RatioRelativeLayout
import com.quavovo.hsing.activity.MakePairSuperLikeActivity
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.model.ILikeRes
import com.quavovo.hsing.utils.Utils

class IlikeAdapter : BaseRecyAdapter<ILikeRes.ListBean, BaseViewHolder>() {

    var isPrivate = false

    override fun onCreateItemViewHolder(group: ViewGroup, viewType: Int): BaseViewHolder {
        // Uses the same layout as LikeMineAdapter; the ratio and super-like icon do not depend on
        // the item, so they are set once per holder.
        val holder = BaseViewHolder(group, R.layout.pair_recy_item_like_me)
        (holder.findView<View>(R.id.rlLayout) as RatioRelativeLayout).setHeightRatio(1.2500465f)
        (holder.findView<View>(R.id.ivHi) as ImageView).setImageResource(R.drawable.super_like_for_ilike)
        return holder
    }

    override fun onBindItemViewHolder(holder: BaseViewHolder, o: ILikeRes.ListBean?) {
        val viewholder = holder
        val bean = o

        bean?.let {
            // Set again on every bind so the listener captures the entry currently shown rather
            // than one from an earlier bind of this recycled holder.
            viewholder.setOnClickListener(R.id.ivHi, object : View.OnClickListener {
                override fun onClick(v: View?) {
                    MakePairSuperLikeActivity.start(viewholder.itemView.context, it.uid.toInt(), it.sex, it.avatar)
                }
            })
            ImageLoader.Holder.INSTANCE.loader.displayImage(it.avatar, viewholder.findView<View>(R.id.ivAvatar) as ImageView, ImageOptions.PLACEHOLDER)
            if (isPrivate) {
                // Ellipsized nickname and age joined by a single space, e.g. "Alice 23".
                viewholder.setText2(R.id.tvNick, Utils.formatString("%s %s", Utils.ellipsize(it.nick, 10, "..."), it.age))
            } else {
                val nickName = it.nick
                if (nickName != null) {
                    // Mask the nickname: keep the first char, then up to 8 stars; wide chars count twice
                    val nickArray = nickName.toCharArray()
                    val sb = StringBuilder()
                    // Same masking as HaveSeenAdapter: first character, one star per character, a
                    // skipped second char after a surrogate, two stars for a wide char, and "..."
                    // when characters remain after the 8-slot budget.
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
                            if (Utils.isWideChar(c)) {
                                sb.append("*")
                                i++
                            }
                        }
                        if (j < nickArray.size) {
                            sb.append("...")
                        }
                    }
                    // Age follows the masked name; with a null nickname nothing is set, so the
                    // recycled text stays.
                    viewholder.setText2(R.id.tvNick, Utils.formatString("%s %s", sb.toString(), it.age))
                }
            }
        }
    }
}
