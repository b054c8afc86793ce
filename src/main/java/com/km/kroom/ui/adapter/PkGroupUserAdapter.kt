/*
 * Lists the members of one PK group and keeps a trailing null item that renders as an add slot
 * while the group has fewer than four entries. getItemType maps null to view type 1, which
 * inflates the add layout, and maps every user to type 0. groupType is a drawable resource id. It
 * is drawn as the add slot's image and compared with kroom_group_add_user_red to pick the red or
 * blue position badge. addData routes through addUser, which rebuilds the list so the add slot
 * stays last.
 */
package com.km.kroom.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.live.R
import com.sq.image.ImageLoader
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.model.KRoomUserInfo

class PkGroupUserAdapter constructor(val groupType: Int) : BaseRecyAdapter<Any?, RecyclerView.ViewHolder>() {

    init {
        // trailing null entry is the "add" slot
        items.add(null)
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutRes =
            if (viewType == 1) R.layout.kroom_recy_item_pk_group_user_add else R.layout.kroom_recy_item_pk_group_user
        return BaseViewHolder(parent, layoutRes)
    }

    override fun getItemType(position: Int): Int {
        val data: Any? = getItem(position)
        if (data == null) {
            return 1
        }
        return 0
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, t: Any?) {
        holder as BaseViewHolder
        val data = t as KRoomUserInfo?
        if (data != null) {
            val logInfo = data.propers

            if (logInfo != null) {
                // Positions are stored zero-based and shown one-based, so pos 0 displays as 1.
                holder.setText2(R.id.tvPos, (logInfo.pos + 1).toString())

                val avatarUrl = logInfo.avatar
                val bitmapUrl = avatarUrl
                val ivAvatar = holder.findView<ImageView>(R.id.ivAvatar)
                ImageLoader.Holder.INSTANCE.loader.displayImage(bitmapUrl, ivAvatar)

                holder.setBackgroundRes(
                    R.id.tvPos,
                    if (R.drawable.kroom_group_add_user_red == groupType) R.drawable.shape_circle_red else R.drawable.shape_circle_12abf6
                )
                holder.setVisibility(
                    R.id.ivDelete,
                    if (itemCount == getDataCount()) View.VISIBLE else View.GONE
                )
            }
        } else {
            val bitmapUrl = groupType
            val ivAvatar = holder.findView<ImageView>(R.id.ivAdd)
            ImageLoader.Holder.INSTANCE.loader.displayImage(bitmapUrl, ivAvatar)
        }

    }

    override fun addData(data: Any?) {
        addUser(data as KRoomUserInfo)
    }

    fun addUser(data: KRoomUserInfo) {
        // Example: two users plus the slot become three users plus the slot. Three users plus the
        // slot become four users and no slot, since size 4 is not below 4. remove(null) drops only
        // the first null.
        val datas: MutableList<KRoomUserInfo?> = ArrayList()
        datas.addAll(items as List<KRoomUserInfo?>)
        datas.remove(null)
        datas.add(data)

        if (datas.size < 4) {
            datas.add(null)
        }

        setData(datas)
    }
}
