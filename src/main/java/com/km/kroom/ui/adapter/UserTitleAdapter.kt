/*
 * Renders a list of user title entries, each drawn with one of several layouts chosen by its
 * recyItemType. getItemType reports that type, and onCreateItemViewHolder inflates the matching
 * layout and applies the shared title colour, size and spacing. onBindItemViewHolder then fills
 * whatever that layout holds: icon, title and background for types 0, 1 and 3, or an image loaded
 * from a path for every other type. The colour and size fields are read only when a holder is
 * created, so they affect only rows created after they are set.
 */
package com.km.kroom.ui.adapter

import android.graphics.Bitmap
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.kroom.entity.UserTitleInfo
import com.km.live.R
import com.sq.image.ImageLoader
import com.sq.image.ImageOptions
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil

class UserTitleAdapter() : BaseRecyAdapter<UserTitleInfo, BaseViewHolder>() {

    /**
     * Used for paths that Utils.isGif accepts; those images are decoded as ARGB_8888.
     */
    val argbOptions = ImageOptions(ImageOptions.Builder().apply {
        config = Bitmap.Config.ARGB_8888
    })

    /**
     * Used for every path that is not a GIF; it only turns on cross-fading.
     */
    val circleOptions = ImageOptions(ImageOptions.Builder().apply {
        crossFade = true
    })

    var titleColor: Int = R.color.pure_white

    //文字大小
    var titleTextSize = 9f

    override fun onBindItemViewHolder(
        holder: BaseViewHolder,
        item: UserTitleInfo?
    ) {
        val title = item
        val baseHolder = holder
        if (title != null) {
            // Types 0 and 1 bind the same way and differ only in the layout that
            // onCreateItemViewHolder inflates for them.
            when (title.recyItemType) {
                0 -> {
                    baseHolder.setImageRes(R.id.ivIcon, title.icon)
                    baseHolder.setText2(R.id.tvTitle, title.title)
                    //背景
                    baseHolder.itemView.setBackgroundResource(title.bgRes)
                }
                1 -> {//土豪团
                    baseHolder.setImageRes(R.id.ivIcon, title.icon)
                    baseHolder.setText2(R.id.tvTitle, title.title)
                    //背景
                    baseHolder.itemView.setBackgroundResource(title.bgRes)
                }
                3 -> {
                    //背景
                    baseHolder.itemView.setBackgroundResource(title.bgRes)
                    baseHolder.setText2(R.id.tvTitle, title.title)
                }
                else -> {
                    // Every type other than 0, 1 and 3 loads recyItemPath into ivMedal, so those
                    // layouts must contain an ImageView with that id or the cast throws.
                    val iconUrl = title.recyItemPath
                    val imageView = baseHolder.findView<View>(R.id.ivMedal) as ImageView
                    val imageOptions =
                        if (Utils.isGif(title.recyItemPath as String?)) argbOptions else circleOptions
                    ImageLoader.Holder.INSTANCE.loader.displayImage(iconUrl, imageView, imageOptions)
                }
            }
        }
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val layoutId: Int = when (viewType) {
            0 -> {
                R.layout.kroom_recy_item_user_title
            }
            1 -> {
                R.layout.kroom_recy_item_user_wealth
            }
            3 -> {
                R.layout.kroom_recy_item_user_title_txt
            }
            else -> {
                R.layout.kroom_recy_item_user_title_imge
            }
        }

        val baseViewHolder = BaseViewHolder(parent, layoutId)
        baseViewHolder.setTextColor2(R.id.tvTitle, this.titleColor)

        val titleSize = this.titleTextSize
        val textView: View? = baseViewHolder.findView(R.id.tvTitle)
        // The size is set in scaled pixels, so 9 follows the user's font scale; rows whose tvTitle
        // is missing or is not a TextView keep their layout's size.
        if (textView != null && textView is TextView) {
            val textView1 = textView
            textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize)
        }
        // Only type 4 rows get the end margin, and the cast throws if the row's layout params are
        // not margin params.
        if (viewType == 4) {
            val params = baseViewHolder.itemView.layoutParams as ViewGroup.MarginLayoutParams
            params.marginEnd = ViewUtil.itemSpacing
        }
        return baseViewHolder
    }

    override fun getItemType(dataIndex: Int): Int {
        return items[dataIndex].recyItemType
    }
}
