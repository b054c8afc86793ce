/*
 * Shows the avatars of a post's top gift senders as an overlapping row. setData reverses the
 * incoming order before handing it to BaseRecyAdapter. onBindItemViewHolder gives each avatar a
 * negative left margin, except a sole or last avatar, so neighbouring avatars overlap by about
 * 7.33dp.
 */
package com.quavovo.hsing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.live.R;
import com.sq.image.ImageLoader;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.utils.ViewUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * @文件描述: 动态中礼物的Adapter
 */
public class DynamicGiftAdapter extends BaseRecyAdapter {

    /**
     * Left margin in pixels, converted once from -7.33dp in the constructor; being negative, it
     * pulls each view over its neighbour.
     */
    public int itemSpacing;

    public DynamicGiftAdapter() {
        itemSpacing = ViewUtil.dp2px(-7.33f);
    }

    @Override
    public void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, Object o) {
        DynamicGiftViewHolder holder = (DynamicGiftViewHolder) viewHolder;
        DynamicItem.GiftTop3Bean giftBean = (DynamicItem.GiftTop3Bean) o;
        ImageLoader.Holder.INSTANCE.loader.displayImage(giftBean.getAvatar(), holder.avatarView);

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        // A sole item, or the one at the last adapter position, gets margin 0. For example, with 3
        // items, positions 0 and 1 get itemSpacing and position 2 gets 0. The margin is set on
        // every bind because recycled holders keep the previous value.
        if (getDataCount() == 1 || getDataCount() - 1 == viewHolder.getAdapterPosition()) {// 只有一个或最后一个
            layoutParams.leftMargin = 0;
        } else {
            layoutParams.leftMargin = itemSpacing;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_dynamic_gift, viewGroup, false);
        return new DynamicGiftViewHolder(view);
    }

    @Override
    public void setData(@NonNull List list) {
        // Copies into a new list so reversing does not reorder the caller's list; a null argument
        // yields an empty list.
        List tempList = new ArrayList();
        if (list != null) {
            tempList.addAll(list);
        }
        Collections.reverse(tempList);//反转顺序
        super.setData(tempList);
    }

    public class DynamicGiftViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatarView;

        public DynamicGiftViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.riv_avatar);
        }
    }
}
