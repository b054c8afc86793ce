/*
 * Binds each RoomModelInfo in a mode picker list to a row showing its name, its image and an
 * optional hint in ivDesc. The image loads from the item's url, with the item's local drawable set
 * as placeholder, error and fallback image. Whether the hint shows depends on comparing the item's
 * game_type and little_game_type with the gameType of KRoomCore's current gameCore. That gameType
 * is read only at bind time, so rows must be rebound after it changes for the hint to move.
 */
package com.km.kroom.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.kroom.KRoomCore
import com.km.kroom.entity.RoomModelInfo
import com.km.kroom.game.LittleGameCore
import com.km.live.R
import com.sq.config.EnvConfig
import com.sq.image.ImageLoader
import com.sq.image.ImageOptions
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.adapter.BaseViewHolder

class ModeSelectAdapter : BaseRecyAdapter<Any?, RecyclerView.ViewHolder>() {

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return BaseViewHolder(parent, R.layout.kroom_recy_item_mode_select)
    }

    override fun onBindItemViewHolder(viewHolder: RecyclerView.ViewHolder, t: Any?) {
        // Items are stored as Any?, so both casts rely on the list holding only RoomModelInfo or
        // null; a null item leaves the row untouched.
        val holder = viewHolder as BaseViewHolder
        val data = t as RoomModelInfo?
        if (data != null) {


            holder.setText2(R.id.tvMode, data.name)

            var bitmapUrl = data.url
            val ivMode = holder.findView<ImageView>(R.id.ivMode)
            var builder = ImageOptions.Builder()
                .fallback(data.localImgeRes)
                .error(data.localImgeRes)
                .placeholder(data.localImgeRes)
            ImageLoader.Holder.INSTANCE.loader.displayImage(bitmapUrl, ivMode, builder.build())

            if (data.game_type == 1) {
                val coreSet = KRoomCore.getInstance()
                // gameCore is force-unwrapped in every branch, so binding throws if KRoomCore has
                // no gameCore yet.
                if (coreSet.gameCore!!.gameType == -1) {
                    holder.setVisibility(R.id.ivDesc, View.VISIBLE)
                    holder.setText2(R.id.ivDesc, HSingApplication.getStringRes(R.string.touch_change_songs))
                } else {
                    holder.setVisibility(R.id.ivDesc, View.GONE)
                }
            } else {
                if (data.little_game_type == 0) {
                    val coreSet = KRoomCore.getInstance()
                    // With little_game_type 0 the hint shows if the current gameType is a question
                    // type or is itself 0; ivDesc is handled as a TextView here.
                    if (LittleGameCore.isQuestionType(coreSet.gameCore!!.gameType)
                        || coreSet.gameCore!!.gameType == data.little_game_type
                    ) {
                        holder.setVisibility(R.id.ivDesc, View.VISIBLE)
                        val tvTitle = holder.findView<TextView>(R.id.ivDesc)
                        // Area type 3 keeps the hint view visible but with empty text.
                        if (EnvConfig.getAreaType() != 3) {
                            tvTitle.text = HSingApplication.getStringRes(R.string.touch_change_game_tools)
                        } else {
                            tvTitle.text = ""
                        }
                    } else {
                        holder.setVisibility(R.id.ivDesc, View.GONE)
                    }
                } else {
                    val coreSet = KRoomCore.getInstance()
                    // Example: an item with little_game_type 2 while gameType is 2 shows the songs
                    // hint; with gameType 5 the hint is GONE.
                    if (data.little_game_type == coreSet.gameCore!!.gameType) {
                        holder.setVisibility(R.id.ivDesc, View.VISIBLE)
                        // Types 3 and 8 show an empty hint instead of the songs text.
                        if (data.little_game_type == 3
                            || data.little_game_type == 8
                        ) {
                            holder.setText2(R.id.ivDesc, "")
                        } else {
                            holder.setText2(R.id.ivDesc, HSingApplication.getStringRes(R.string.touch_change_songs))
                        }
                    } else {
                        holder.setVisibility(R.id.ivDesc, View.GONE)
                    }
                }
            }
        }
    }
}
