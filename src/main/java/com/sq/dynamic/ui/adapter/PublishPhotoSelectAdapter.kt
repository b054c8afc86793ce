/*
 * Shows selected photos as square cells on a publish screen, where a null item stands for the
 * add-photo cell. setPhotos copies the list, records photoCount and appends that null while there
 * are fewer than 9 photos. getItemType maps the null to type 1, which onCreateItemViewHolder draws
 * as the add image with no delete button. Delete taps on photo cells report the adapter position
 * to the item click listener.
 */
package com.sq.dynamic.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.live.R
import com.sq.image.ImageLoader
import com.sq.view.RatioFrameLayout
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.utils.PhotoInfo
import com.quavovo.hsing.utils.ViewUtil

class PublishPhotoSelectAdapter : BaseRecyAdapter<PhotoInfo, BaseViewHolder>() {

    /**
     * Start margin given only to the first cell, 13.33dp converted to pixels.
     */
    var itemMargin: Int = ViewUtil.dp2px(13.33f)

    override fun onBindItemViewHolder(holder: BaseViewHolder, data: PhotoInfo?) {
        holder as BaseViewHolder

        (data as PhotoInfo?)?.let {
            // A non-null uri is used as the image source in preference to path.
            if (it.uri != null) ImageLoader.getInstance().displayImage(it.uri, holder.findView<ImageView>(R.id.ivPhoto))
            else ImageLoader.getInstance().displayImage(it.path, holder.findView<ImageView>(R.id.ivPhoto))
        }

        (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).setMarginStart(if (holder.adapterPosition == 0) itemMargin else 0)
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder(parent, R.layout.dynamic_recy_item_publish_photo_select).also { holder ->
            holder.findView<RatioFrameLayout>(R.id.rootLayout).setHeightRatio(1f)

            if (viewType == 1) {
                holder.setImageRes(R.id.ivPhoto, R.drawable.dynamic_publish_photo_add)
                holder.setVisibility(R.id.ivDelete, View.GONE)
            } else {
                holder.setVisibility(R.id.ivDelete, View.VISIBLE)

                holder.setOnClickListener(R.id.ivDelete, View.OnClickListener {
                    onItemClickListener?.onItemClick(this@PublishPhotoSelectAdapter, it, holder.adapterPosition)
                })
            }
        }
    }

    override fun getItemType(position: Int): Int {
        return if (getItem(position) == null) 1 else 0
    }

    /**
     * Number of real photos from the last setPhotos call, not counting the add cell.
     */
    var photoCount = 0

    fun setPhotos(datas: List<PhotoInfo?>) {
        photoCount = datas.size
        val k = ArrayList<PhotoInfo?>()
        k.addAll(datas)
        // a trailing null item shows the "add photo" cell
        if (photoCount < 9) {
            k.add(null)
        }
        this.setData(k)
    }
}
