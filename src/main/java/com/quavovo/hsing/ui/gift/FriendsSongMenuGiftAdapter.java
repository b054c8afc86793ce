/*
 * Binds a list of gift items to grid cells, each showing a name, an icon, a price with a currency
 * icon, a selection highlight and an optional corner tag. Cells are recycled through a ViewHolder
 * kept in the view's tag. The highlighted cell is tracked by selectedPosition, which
 * setSelectedPosition changes and which each getView call rereads when it rebinds a cell.
 */
package com.quavovo.hsing.ui.gift;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.km.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.FriendsSongMenuGiftItem;
import com.quavovo.hsing.utils.ImageViewLoadingListener;
import com.quavovo.hsing.utils.ViewUtil;

import java.util.List;

public class FriendsSongMenuGiftAdapter extends BaseAdapter{

    protected Context context;
    /**
     * -1 means no cell is highlighted, because no position equals it.
     */
    protected int selectedPosition = -1;
    protected int layoutId = 0;
    protected List<FriendsSongMenuGiftItem> items;

    public FriendsSongMenuGiftAdapter(List<FriendsSongMenuGiftItem> items, int layoutId) {
        // Inflation uses the application instance as its context, because the constructor is not
        // given one.
        this.context = HSingApplication.getInstance();
        this.items = items;
        this.layoutId = R.layout.input_gift_item;
    }

    /**
     * Rebinds every cell only when the position actually changes, so repeated taps on the same
     * cell do no work; passing -1 clears the highlight.
     */
    public void setSelectedPosition(final int position) {
        if (selectedPosition != position) {
            this.selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty and gives 0 cells.
        return items != null && items.size() > 0 ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list or for a position at or past the end.
        return items != null && items.size() > position ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // On first use, the cell is inflated and its child views are cached in a holder; recycled
        // cells reuse the holder from the tag, so findViewById runs once per inflated view.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(layoutId, parent, false);
            holder.chooseIcon = (ImageView) view.findViewById(R.id.friends_song_menu_gift_item_choose);
            holder.giftIcon = (ImageView) view.findViewById(R.id.friends_song_menu_gift_item_iv);
            holder.nameText = (TextView) view.findViewById(R.id.friends_song_menu_gift_item_gift);
            holder.priceText = (TextView) view.findViewById(R.id.friends_song_menu_gift_item_coins_layout_cost);
            holder.rightTagIcon = (ImageView) view.findViewById(R.id.friends_song_menu_gift_item_right_tag);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Reads the list directly, so position must be below getCount().
        FriendsSongMenuGiftItem giftItem = items.get(position);
        holder.nameText.setText(giftItem.name);
        // the gift with id 0 uses the built-in icon
        if (giftItem.id == 0) {
            holder.giftIcon.setBackgroundResource(R.drawable.gift_0);
        } else {
            // Other gifts load their icon from the image URL asynchronously through Universal
            // Image Loader.
            ImageLoader.getInstance().displayImage(giftItem.image, holder.giftIcon);
        }

        // The price is shown as a plain number, and the currency icon at the end side tells the
        // two currencies apart: any currency other than "bean" gets the coin icon.
        holder.priceText.setText("" + giftItem.price);
        if (giftItem.currency.equals("bean")) {
            holder.priceText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.goldenbeans_big, 0);
        } else {
            holder.priceText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.goldcoin, 0);
        }
        holder.priceText.setCompoundDrawablePadding(ViewUtil.dp2px(3f));

        // Both branches of updateSelection set the chooseIcon background, so a recycled cell never
        // keeps an old highlight.
        updateSelection(holder, position);
        bindRightTag(holder, giftItem);

        return view;
    }

    protected void updateSelection(final ViewHolder holder, final int position) {
        if (position == selectedPosition) {
            holder.chooseIcon.setBackgroundResource(R.drawable.shape_gift_item);
        } else {
            // Color 0 is transparent, which clears any highlight left over from recycling.
            holder.chooseIcon.setBackgroundColor(0);
        }
    }

    protected void bindRightTag(final ViewHolder holder, final FriendsSongMenuGiftItem giftItem) {
        // The tag image is fetched only for a non-empty URL, and the loading listener puts it on
        // rightTagIcon once it arrives.
        if (giftItem.mRTag != null && !giftItem.mRTag.isEmpty()) {
            ImageLoader.getInstance().loadImage(giftItem.mRTag, new ImageViewLoadingListener(holder.rightTagIcon));
        }
    }

    public class ViewHolder {
        public ImageView chooseIcon;
        public ImageView giftIcon;
        public ImageView rightTagIcon;
        public TextView nameText;
        public TextView priceText;
    }

}
