/*
 * Binds ExitRoomRes.RoomInfo items to room cards showing a cover image, user count, topic, an
 * optional tag icon and a room type label with a leading icon. Holder creation builds the static
 * gradient overlay once per view, while binding fills only the parts that depend on the data. The
 * type label is chosen from game_type and little_game_type. For non-singing rooms, a non-empty
 * game_tool_name replaces the label text but keeps the chosen icon. Both ImageOptions are built
 * once per adapter and shared by all rows.
 */
package com.km.kroom.ui.adapter

import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.kroom.entity.ExitRoomRes
import com.km.live.R
import com.sq.image.ImageLoader
import com.sq.image.ImageOptions
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.utils.BGUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil

class RoomAdapter : BaseRecyAdapter<Any?, RecyclerView.ViewHolder>() {
    /**
     * Default options, used only for the tag icon.
     */
    val tagOptions: ImageOptions = ImageOptions.Builder()
        .build()

    /**
     * Covers use default_bitmap_min as placeholder, fallback and error image and are
     * center-cropped; thumbnailWidth is taken from ViewUtil.cornerRadius as an int.
     */
    val coverOptions: ImageOptions = ImageOptions.Builder().fallback(R.drawable.default_bitmap_min)
        .placeholder(R.drawable.default_bitmap_min)
        .scaleType(ImageView.ScaleType.CENTER_CROP)
        .apply { thumbnailWidth = ViewUtil.cornerRadius.toInt() }
        .error(R.drawable.default_bitmap_min)
        .build()

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        var holder = BaseViewHolder(parent, R.layout.kroom_recy_item_room)

        val viewBg: View = holder.findView(R.id.viewBg)

        // The overlay on viewBg is a top-to-bottom gradient from pure_black_0 to pure_black_50. It
        // does not depend on the item, so it is set up here instead of on every bind.
        val bgUtil = BGUtil.create(viewBg)
        bgUtil.buildBackground(
            intArrayOf(
                HSingApplication.getColorRes(R.color.pure_black_0),
                HSingApplication.getColorRes(R.color.pure_black_50)
            ),
            GradientDrawable.Orientation.TOP_BOTTOM,
            0,
            0f,
            0,
            0
        )

        val corner = ViewUtil.cornerRadius
        // Only the last two of the four radii get ViewUtil.cornerRadius; the first two stay
        // square.
        bgUtil.setCornerRadii2(
            0f,
            0f,
            corner,
            corner
        )

        return holder
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, t: Any?) {

        holder as BaseViewHolder
        val data = t as ExitRoomRes.RoomInfo?

        if (data != null) {
            val ivRoomCover = holder.findView<ImageView>(R.id.ivRoomCover)

            var bitmapUrl = data.pic_url
            ImageLoader.Holder.INSTANCE.loader.displayImage(bitmapUrl, ivRoomCover, coverOptions)


            holder.setText2(R.id.tvRoomUsers, data.usercnt.toString())

            holder.setText2(R.id.tvTitle, data.topic)

            // The tag icon is hidden when tag_url is empty, which also undoes the visibility left
            // by a recycled card that had a tag.
            if (!Utils.isEmpty(data.tag_url)) {
                holder.setVisibility(R.id.ivType, View.VISIBLE)
                val ivType = holder.findView<ImageView>(R.id.ivType)
                ImageLoader.Holder.INSTANCE.loader.displayImage(data.tag_url, ivType, tagOptions)
            } else {
                holder.setVisibility(R.id.ivType, View.GONE)
            }

            val tvType = holder.findView<TextView>(R.id.tvHotType)
            // game_type 1 always shows the singing label, and game_tool_name is not consulted for
            // it.
            if (data.game_type == 1) {
                tvType.text = HSingApplication.getStringRes(R.string.singing_type)
                tvType.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.room_type_sing, 0, 0, 0)
            } else {
                when (data.little_game_type) {
                    1 -> {
                        tvType.text = HSingApplication.getStringRes(R.string.point_21_mode)
                        tvType.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            R.drawable.room_type_blackjack,
                            0,
                            0,
                            0
                        )
                    }
                    2 -> {
                        tvType.text = HSingApplication.getStringRes(R.string.mood_draw)
                        tvType.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.room_type_draw, 0, 0, 0)
                    }
                    // For type 3 the label and icon depend on the app's appType: 1 gives the
                    // dating party pair, and anything else gives the ktv pair.
                    3 -> {
                        tvType.text = if (HSingApplication.getInstance().appType == 1) HSingApplication.getStringRes(R.string.dating_party) else HSingApplication.getStringRes(
                            R.string.ktv
                        )
                        tvType.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            if (HSingApplication.getInstance().appType == 1) R.drawable.room_type_party else R.drawable.room_type_ktv,
                            0,
                            0,
                            0
                        )
                    }
                    8 -> {
                        tvType.text = HSingApplication.getStringRes(R.string.heart_match)
                        tvType.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            R.drawable.room_type_heart_match,
                            0,
                            0,
                            0
                        )
                    }
                    else -> {
                        // Unlisted types fall back to the dating party label and icon, the same
                        // pair type 3 uses when appType is 1.
                        tvType.text = HSingApplication.getStringRes(R.string.dating_party)
                        tvType.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            R.drawable.room_type_party,
                            0,
                            0,
                            0
                        )
                    }
                }

                // Example: little_game_type 2 with game_tool_name set shows that name beside the
                // draw icon; with an empty name the mood_draw text stays.
                if (!TextUtils.isEmpty(data.game_tool_name)) {
                    tvType.text = data.game_tool_name
                }
            }
        }
    }
}
