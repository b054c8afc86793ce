/*
 * Binds room-theme products into a RecyclerView, one card per MallProductBean.ProductsBean. The
 * base adapter calls onCreateItemViewHolder to inflate item_room_theme and wrap it in
 * RoomThemeViewHolder, then onBindItemViewHolder to fill that card. An item with id 0 shows a
 * bundled background picked from the type of the room held by KRoomCore and hides its info label.
 * Any other item loads its front image and shows a label with either its remaining time or its
 * price. The select icon and the name are set for every item.
 */
package com.quavovo.hsing.adapter;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import com.quavovo.hsing.utils.ImageSpanUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.kroom.KRoomCore;
import com.km.live.R;
import com.sq.image.ImageLoader;
import com.sq.image.ImageOptions;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.MallProductBean;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.RoundImageView1;

public class RoomThemeAdapter extends BaseRecyAdapter {
    /**
     * Looks up the four card views once per inflated layout, so binding a recycled card needs no
     * further findViewById calls.
     */
    public class RoomThemeViewHolder extends RecyclerView.ViewHolder {
        public RoundImageView1 bgImage;
        public TextView infoText;
        public TextView nameText;
        public ImageView selectIcon;

        public RoomThemeViewHolder(View itemView) {
            super(itemView);
            this.bgImage = (RoundImageView1) itemView.findViewById(R.id.iv_theme_bg);
            this.infoText = (TextView) itemView.findViewById(R.id.tv_theme_info);
            this.nameText = (TextView) itemView.findViewById(R.id.tv_theme_name);
            this.selectIcon = (ImageView) itemView.findViewById(R.id.iv_select_theme);
        }
    }

    /**
     * Each binding sets background, label visibility, label background, text and icons for its
     * branch, so a recycled card keeps nothing from the item it showed before.
     */
    @Override
    public void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, final Object item) {
        RoomThemeViewHolder roomThemeViewHolder = (RoomThemeViewHolder) holder;
        final MallProductBean.ProductsBean productsBean = (MallProductBean.ProductsBean) item;
        // Id 0 is the default theme, whose background depends on the current room type
        if (productsBean.getId() == 0) {
            // Starts from room_background; only room type 3 switches to room_bg_ktv and only type
            // 8 to room_bg_hearbeat.
            int defaultRoomBgResId = R.drawable.room_background;
            if (KRoomCore.getInstance().getRoom().getRoomType() == 3) {
                defaultRoomBgResId = R.drawable.room_bg_ktv;
            } else if (KRoomCore.getInstance().getRoom().getRoomType() == 8) {
                defaultRoomBgResId = R.drawable.room_bg_hearbeat;
            }
            ImageLoader.Holder.INSTANCE.loader.displayImage(Integer.valueOf(defaultRoomBgResId),
                    roomThemeViewHolder.bgImage, ImageOptions.CROSS_FADE);
            ((RoomThemeViewHolder) holder).infoText.setVisibility(View.GONE);
        } else {
            // The label's relative compound drawables are cleared right after this, removing an
            // icon that a previous binding of this holder may have left.
            ImageLoader.Holder.INSTANCE.loader.displayImage(productsBean.getUrl_front(), roomThemeViewHolder.bgImage);
            ((RoomThemeViewHolder) holder).infoText.setVisibility(View.VISIBLE);
            ((RoomThemeViewHolder) holder).infoText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            // Remaining time takes precedence over price: a positive day or hour count shows a
            // renewal label, even for an item that also has a price.
            if (productsBean.getLeftday() > 0 || productsBean.getLefthour() > 0) {
                ((RoomThemeViewHolder) holder).infoText.setBackgroundResource(R.drawable.room_theme_renewal);
                int resId = R.drawable.kroom_theme_downtime;
                int w = ViewUtil.iconSize;
                int h = ViewUtil.iconSize;
                int i = R.drawable.record_def_imge;
                // The label begins with an image span of the downtime drawable, ViewUtil.iconSize
                // wide and high, then a space, then the time text.
                SpannableStringBuilder renewText = SpannableStringBuilder.valueOf(ImageSpanUtil.getImageSpan(resId, w, h, i));
                renewText.append(" ");
                // Days win over hours: leftday 2 with lefthour 5 shows the days string formatted
                // with 2; the hours string is used only when leftday is zero or less.
                if (productsBean.getLeftday() > 0) {
                    renewText.append(Utils.formatString(HSingApplication.getStringRes(R.string.room_theme_renewal_days),
                            Integer.valueOf(productsBean.getLeftday())));
                } else {
                    renewText.append(Utils.formatString(HSingApplication.getStringRes(R.string.room_theme_renewal_hour),
                            Integer.valueOf(productsBean.getLefthour() > 0 ? productsBean.getLefthour() : 1)));
                }
                ((RoomThemeViewHolder) holder).infoText.setText(renewText);
            } else {
                ((RoomThemeViewHolder) holder).infoText.setBackgroundResource(R.drawable.room_theme);
                ((RoomThemeViewHolder) holder).infoText.setText(productsBean.getCost_type() == 1 ?
                        HSingApplication.getStringRes(R.string.activity_unlock) :
                        Utils.formatString(HSingApplication.getStringRes(R.string.room_theme_price),
                                productsBean.getPrice(), productsBean.getActive_days()));
                // Cost type 1 shows the unlock string with no icon; any other cost type shows the
                // price and active days with a gold coin at the start.
                if (productsBean.getCost_type() == 1) {
                    ((RoomThemeViewHolder) holder).infoText.setCompoundDrawables(null, null, null, null);
                } else {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.store_gold);
                    // setCompoundDrawables draws the drawable at its own bounds, so without this
                    // 11.34dp square the coin would have empty bounds.
                    drawable.setBounds(0, 0, ViewUtil.dp2px(11.34f), ViewUtil.dp2px(11.34f));
                    ((RoomThemeViewHolder) holder).infoText.setCompoundDrawables(drawable, null, null, null);
                }
            }
        }
        ((RoomThemeViewHolder) holder).selectIcon.setVisibility(productsBean.getRoomUsed() <= 0 ? View.GONE : View.VISIBLE);
        ((RoomThemeViewHolder) holder).nameText.setText(productsBean.getName());
    }


    /**
     * Inflating against the parent with attachToRoot false gives the item the parent's layout
     * params and leaves attaching to RecyclerView.
     */
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(context).inflate(R.layout.item_room_theme, parent, false);
        return new RoomThemeViewHolder(layout);
    }
}
