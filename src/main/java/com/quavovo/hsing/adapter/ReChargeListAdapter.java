/*
 * Binds recharge gift entries into rows that show an image, a name and a count badge. Entries of
 * type AccostCard or ChatCard use built-in drawables and strings, plus a count badge drawable
 * looked up by name from the entry's count. Every other entry shows its own name and loads its
 * image from the entry's image value, with the gift placeholder while loading and on error. Only
 * the card branch touches the count badge view.
 */
package com.quavovo.hsing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.live.R;
import com.sq.image.ImageLoader;
import com.sq.image.ImageOptions;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.ResourceUtil;
import com.quavovo.hsing.model.ReChargeItem;

public class ReChargeListAdapter extends BaseRecyAdapter{


    @Override
    public void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, Object item) {

        // Items must be GiftsBean instances, since each is cast without a check.
        final ReChargeItem.GiftsBean giftsBean = (ReChargeItem.GiftsBean)item;

        // These options are used only by the remote-image branch below.
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.errorRes = R.drawable.gift_default_pic;
        builder.placeholderRes = R.drawable.gift_default_pic;
        ImageOptions rechargeOptions = new ImageOptions(builder);

        // Type matching is exact and case-sensitive; any other string, including a different case,
        // takes the remote branch.
        if(giftsBean.getType().equals("AccostCard")||giftsBean.getType().equals("ChatCard")){
            // The ids start at 0 and are applied only when nonzero, so an unmatched type leaves
            // the views as they were.
            int nameId = 0 , imageId = 0, countImageId = 0, countId;

            switch (giftsBean.getType()){
                case "AccostCard":
                    imageId = R.drawable.first_recharge_accost;
                    nameId = R.string.first_recharge_accost;
                    break;
                case "ChatCard":
                    imageId = R.drawable.first_recharge_chat;
                    nameId = R.string.first_recharge_chat;
                    break;
            }

            if (imageId != 0) {
                ((RechargeHolder) holder).giftImage.setImageResource(imageId);
            }

            if (nameId != 0) {
                ((RechargeHolder) holder).nameText.setText(HSingApplication.getStringRes(nameId));
            }

            // Counts from 1 to 25 are used as they are, and anything else falls back to 1. For
            // example, cnt 5 selects recharge_gift_5, while cnt 0 or 30 selects recharge_gift_1.
            if(giftsBean.getCnt() >= 1 && giftsBean.getCnt() <= 25){
                countId = giftsBean.getCnt();
            }else{
                countId = 1;
            }

            // The drawable is found by composing its resource name at runtime, so a
            // recharge_gift_N drawable must exist for each count from 1 to 25.
            countImageId = ResourceUtil.getDrawableId("recharge_gift_" + countId);

            // The badge is set only when the lookup returns a nonzero id.
            if (countImageId != 0) {
                ((RechargeHolder) holder).giftCountImage.setImageResource(countImageId);
            }
        }else{
            ((RechargeHolder) holder).nameText.setText(giftsBean.getName());

            // Loaded from the entry's image value, using the placeholder and error drawables from
            // rechargeOptions.
            ImageLoader.Holder.INSTANCE.loader.displayImage(giftsBean.getImage(), ((RechargeHolder) holder).giftImage, rechargeOptions);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(context).inflate(R.layout.item_recharge  , parent, false);
        return new RechargeHolder(v);
    }

    public class RechargeHolder extends RecyclerView.ViewHolder {
        public ImageView giftImage , giftCountImage;
        public TextView nameText;

        public RechargeHolder(View itemView) {
            super(itemView);
            giftImage = itemView.findViewById(R.id.iv_recharge_gift);
            giftCountImage = itemView.findViewById(R.id.iv_recharge_gift_count);
            nameText = itemView.findViewById(R.id.tv_recharge_gift);
        }
    }
}
