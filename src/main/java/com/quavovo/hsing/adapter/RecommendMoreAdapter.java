/*
 * Binds recommended rooms to RecyclerView cards showing the bulletin as a title, the room name, a
 * cover image and a type tag. Taps on the title or cover all go to one click listener passed into
 * the constructor; each bind tags those two views with the item position so that listener can tell
 * which room was tapped. Card backgrounds are picked at random on every bind, and the type tag's
 * text and background depend on the room's game type.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.km.live.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.HotRoomItem;
import com.quavovo.hsing.views.BorderRoundImageView;

import java.util.List;

public class RecommendMoreAdapter extends RecyclerView.Adapter {

    private List<HotRoomItem> items;
    private Context context;
    /**
     * Shows the default online-user image while loading, for an empty URL and on failure; images
     * scale exactly, are cached in memory and on disk, and decode to ARGB_4444 bitmaps.
     */
    private final DisplayImageOptions options;
    /**
     * Type tag backgrounds, indexed by the game type switch in onBindViewHolder.
     */
    private int[] tagDrawables = {R.drawable.shape_r15_p100_hot_part1, R.drawable.shape_r15_p100_hot_part2, R.drawable.shape_r15_p100_hot_part3, R.drawable.shape_r15_p100_hot_part4};
    /**
     * Card backgrounds, chosen by a random index in onBindViewHolder.
     */
    private int[] bgDrawables = {R.drawable.shape_r15_p100_hot_part_bg1, R.drawable.shape_r15_p100_hot_part_bg2, R.drawable.shape_r15_p100_hot_part_bg3, R.drawable.shape_r15_p100_hot_part_bg4, R.drawable.shape_r15_p100_hot_part_bg5};

    private View.OnClickListener clickListener;

    public RecommendMoreAdapter(Context context, List<HotRoomItem> items, View.OnClickListener clickListener) {
        this.context = context;
        this.items = items;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.online_user_def)
                .showImageForEmptyUri(R.drawable.online_user_def)
                .showImageOnFail(R.drawable.online_user_def)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_4444)
                .build();
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_more_rec, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        HotRoomItem item = items.get(position);
        ViewHolder holder = (ViewHolder) vh;
        // Positions stored as tags let the shared clickListener read which item was tapped.
        holder.titleView.setTag(position);
        holder.picView.setTag(position);
        holder.titleView.setText(item.getBulletin());
        holder.nameView.setText(item.getRname_cn());
        ImageLoader.getInstance().displayImage(item.getPic_url(), holder.picView, options);
        // (int) (Math.random() * 4) yields 0, 1, 2 or 3, so a room's background can change each
        // time its card is rebound while scrolling.
        holder.itemView.setBackgroundResource(bgDrawables[(int) (Math.random() * 4)]);
        // Types 0 and 2 share the first tag background and 1 uses the second; any other game type
        // leaves the text and background the recycled view already had.
        switch (item.getGame_type()) {
            case 0:
                holder.typeView.setText(HSingApplication.getStringRes(R.string.chat));
                holder.typeView.setBackgroundResource(tagDrawables[0]);
                break;
            case 1:
                holder.typeView.setText(HSingApplication.getStringRes(R.string.grab_sing));
                holder.typeView.setBackgroundResource(tagDrawables[1]);
                break;
            case 2:
                holder.typeView.setText(HSingApplication.getStringRes(R.string.radio));
                holder.typeView.setBackgroundResource(tagDrawables[0]);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView typeView;
        TextView titleView;
        RelativeLayout container;
        BorderRoundImageView picView;

        ViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_room_name);
            picView = (BorderRoundImageView) itemView.findViewById(R.id.iv_room_pic);
            // Attached once per holder; the position reaches the listener only through the tags
            // set in onBindViewHolder.
            picView.setOnClickListener(clickListener);
            typeView = (TextView) itemView.findViewById(R.id.tv_room_type);
            titleView = (TextView) itemView.findViewById(R.id.tv_room_title);
            titleView.setOnClickListener(clickListener);
            container = (RelativeLayout) itemView.findViewById(R.id.rl_more_rec);
        }
    }
}
