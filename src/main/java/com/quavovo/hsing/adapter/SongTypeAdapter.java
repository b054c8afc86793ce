/*
 * Shows each room type as a card with a title, a subtitle and a background image, and opens the
 * fast-match room screen for the tapped type. onBindViewHolder sets the text at once, then loads
 * the image through ImageLoader. When the load completes, it sets the image as the card background
 * and changes the card height to follow the image's aspect ratio. The item count follows the
 * roomTypes list passed to the constructor.
 */
package com.quavovo.hsing.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.km.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.FastMatchRoomActivity;
import com.quavovo.hsing.model.RoomTypeItem;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ButtonUtils;
import com.quavovo.hsing.utils.ReportUtil;

import java.util.ArrayList;

public class SongTypeAdapter extends RecyclerView.Adapter {

    private ArrayList<RoomTypeItem> roomTypes;

    public SongTypeAdapter(ArrayList<RoomTypeItem> roomTypes) {
        this.roomTypes = roomTypes;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View  view = LayoutInflater.from(HSingApplication.getInstance()).inflate(R.layout.item_sing_room_type, parent, false);
        return new FastMatchViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Every tap is reported first, and the activity starts only when isFastDoubleClick returns
        // false for this view's id, so repeated taps are counted even when they are filtered out.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportUtil.recordClick(87);
                if (!ButtonUtils.isFastDoubleClick(v.getId())) {
                    Intent intent = new Intent(HSingApplication.getInstance(), FastMatchRoomActivity.class);
                    // The type of the item at the bound position is passed as extra_room_type, and
                    // ActivityUtil.startActivitySafely launches the screen from the application
                    // context.
                    intent.putExtra("extra_room_type", roomTypes.get(position).getType());
                    ActivityUtil.startActivitySafely(HSingApplication.getInstance(), intent);
                }
            }
        });

        RoomTypeItem item = roomTypes.get(position);
        final FastMatchViewHolder matchHolder = (FastMatchViewHolder) holder;
        matchHolder.summaryText.setText(item.getSub_title());
        matchHolder.typeText.setText(item.getTitle());


        // The load is asynchronous, and the start, failure and cancel callbacks are empty, so a
        // failed load leaves the card's background as it was.
        ImageLoader.getInstance().loadImage(item.getImage(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                // The background and size changes are posted through the item view's message queue
                // instead of being applied inside the loader callback.
                holder.itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Example for the height below: a card 1080 px wide with a 540 x 300 image
                        // gives 1080 / 540 = 2.0, and 2.0 times 300 gives a height of 600 px.
                        holder.itemView.setBackground(new BitmapDrawable(loadedImage));

                        // scale the item height to keep the image's aspect ratio
                        ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams()).height =
                                (int) ((matchHolder.itemView.getMeasuredWidth() / (float) loadedImage.getWidth()) * (loadedImage.getHeight()));
                    }
                });

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }


    @Override
    public int getItemCount() {
        // size is called on roomTypes directly, so the list passed to the constructor must not be
        // null.
        return roomTypes.size();
    }


    private class FastMatchViewHolder extends RecyclerView.ViewHolder {


        TextView typeText, summaryText;

        public FastMatchViewHolder(View itemView) {
            super(itemView);
            this.typeText = (TextView) itemView.findViewById(R.id.tv_match_type);
            this.summaryText = (TextView) itemView.findViewById(R.id.tv_match_summary);

        }
    }


}
