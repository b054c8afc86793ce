/*
 * Adapter that renders lucky boxes in the shared gift cell layout. Each cell shows a name and icon
 * picked from the box type, the box cost, and a highlight when its position equals
 * selectedPosition, with the cell's other decorations hidden. Views are recycled through a
 * ViewHolder stored as the cell's tag.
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
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.LuckyBoxGiftItem;

import java.util.List;

public class LuckGiftAdapter extends BaseAdapter {

    public List<LuckyBoxGiftItem> items;
    /**
     * -1 means no cell is highlighted; LuckBoxGiftInputGridView.setSelection sets this and then
     * refreshes the grid.
     */
    public int selectedPosition = -1;
    public int layoutRes = 0;
    public Context context;

    /**
     * Inflates with the application context and keeps the given list reference, so later changes
     * to that list show after notifyDataSetChanged.
     */
    public LuckGiftAdapter(List items) {
        this.context = HSingApplication.getInstance();
        this.items = items;
        layoutRes = R.layout.input_gift_item;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give 0 cells.
        if (items != null && items.size() > 0) {
            return items.size();
        }
        return 0;
    }

    @Override
    public LuckyBoxGiftItem getItem(int position) {
        // Positions at or past the end return null.
        if (items != null && items.size() > position) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new cell looks up each child once and keeps the holder as its tag; a recycled cell
        // reuses that holder, so every view state set below has to be written on every call.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.friends_song_menu_gift_item_iv);
            viewHolder.chooseView = convertView.findViewById(R.id.friends_song_menu_gift_item_choose);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.friends_song_menu_gift_item_gift);
            viewHolder.costText = (TextView) convertView.findViewById(R.id.friends_song_menu_gift_item_coins_layout_cost);
            viewHolder.rightTag = convertView.findViewById(R.id.ivRightTag);
            viewHolder.leftTag = convertView.findViewById(R.id.ivLeftTag);
            viewHolder.endTimeText = convertView.findViewById(R.id.tvEndTime);
            viewHolder.numberText = convertView.findViewById(R.id.tvNumber);
            viewHolder.barLabel = convertView.findViewById(R.id.ivBarLabel);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        LuckyBoxGiftItem item = items.get(position);
        // Unknown box types keep the normal tier's name and icon. For example, type 3 shows the
        // super gift name and icon, while type 7 shows the normal ones.
        int name = R.string.lucky_box_normal_gift;
        int icon = R.drawable.lucky_box_normal_gift;
        switch (item.getLucky_box_type()) {
            case 1: //普通礼物
                name = R.string.lucky_box_normal_gift;
                icon = R.drawable.lucky_box_normal_gift;
                break;
            case 2: // 高级礼物
                name = R.string.lucky_box_advanced_gift;
                icon = R.drawable.lucky_box_advanced_gift;
                break;
            case 3: //超级礼物
                name = R.string.lucky_box_super_gift;
                icon = R.drawable.lucky_box_super_gift;
                break;
        }

        viewHolder.nameText.setText(HSingApplication.getStringRes(name));
        // The cost is shown as its plain decimal text.
        viewHolder.costText.setText(new StringBuilder().append("").append(item.getLucky_box_cost()).toString());
        viewHolder.icon.setImageResource(icon);

        // Both branches set the background so a recycled cell never keeps a stale highlight.
        if (position == selectedPosition) {
            viewHolder.chooseView.setBackgroundResource(R.drawable.shape_gift_item);
        } else {
            viewHolder.chooseView.setBackground(null);
        }

        // The cell layout's time, number, tag and bar views are hidden on every bind, since lucky
        // boxes show none of them.
        viewHolder.endTimeText.setVisibility(View.GONE);
        viewHolder.numberText.setVisibility(View.GONE);
        viewHolder.leftTag.setVisibility(View.GONE);
        viewHolder.leftTag.setVisibility(View.GONE);
        viewHolder.rightTag.setVisibility(View.GONE);
        viewHolder.barLabel.setVisibility(View.GONE);
        return convertView;
    }

    /**
     * Cached child views of one cell, filled once when the cell is inflated.
     */
    public class ViewHolder {
        public ImageView icon;
        public View chooseView;
        public TextView nameText;
        public TextView costText;
        public ImageView rightTag;//右侧图片标签
        public ImageView leftTag;//左侧标签
        public TextView endTimeText;//结束时间
        public TextView numberText;//数量
        public ImageView barLabel;//条形标签
    }
}
