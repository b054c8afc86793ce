/*
 * Lists room song types as selectable cards, each with a title, subtitle and remotely loaded
 * image. The caller passes the item list at construction and registers a listener; a tap records a
 * click and reports the item's type. When the image arrives, the card is sized to half the screen
 * width less a margin, with its height kept to the image's aspect ratio.
 */
package com.quavovo.hsing.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.km.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.RoomTypeItem;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ViewUtil;

import java.util.ArrayList;

public class RoomSongTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private RoomSongTypeClickListener clickListener;
    /**
     * Read by position on every bind and for the item count.
     */
    private ArrayList<RoomTypeItem> items;

    public interface RoomSongTypeClickListener {
        /**
         * Receives the type value of the tapped item, not its position.
         */
        void onTypeSelected(int type);
    }

    public void setClickListener(RoomSongTypeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public RoomSongTypeAdapter(ArrayList<RoomTypeItem> items) {
        this.items = items;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(HSingApplication.getInstance()).inflate(R.layout.item_room_song_type, parent, false);
        return new RoomSongTypeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final RoomTypeItem roomTypeItem = items.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportUtil.recordClick(87);
                // The listener is optional. With none set, taps are only recorded.
                if (clickListener != null) {
                    clickListener.onTypeSelected(roomTypeItem.getType());
                }

            }
        });
        RoomSongTypeViewHolder songHolder = (RoomSongTypeViewHolder) holder;
        songHolder.summaryView.setText(roomTypeItem.getSub_title());
        songHolder.titleView.setText(roomTypeItem.getTitle());
        // Selected items get the highlight shape. Others clear the background so a recycled card
        // does not stay highlighted.
        if (roomTypeItem.isSelect()) {
            songHolder.itemView.setBackgroundResource(R.drawable.shape_room_song_type_select);
        } else {
            songHolder.itemView.setBackground(null);
        }
        // loadImage hands the bitmap to this callback instead of binding it into a view, so the
        // icon and the card size are set by hand in onLoadingComplete.
        ImageLoader.getInstance().loadImage(roomTypeItem.getImage(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                ((RoomSongTypeViewHolder) holder).iconView.setBackground(new BitmapDrawable(bitmap));
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) ((RoomSongTypeViewHolder) holder).itemView.getLayoutParams();
                // Two cards share the screen width after the margin. For example, a width of 1080
                // px with dp2px(30) = 90 gives VW = (1080 - 90) / 2 = 495.
                int VW = (ViewUtil.getScreenWidth() - ViewUtil.dp2px(30)) / 2;
                // The float division keeps the ratio. For example, a 300 x 200 bitmap gives 495 /
                // 300 * 200 = 330, whereas integer division would turn 495/300 into 1.
                int VH = (int) ((float) VW / bitmap.getWidth() * bitmap.getHeight()) ;
                layoutParams.width = VW;
                layoutParams.height = VH;
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private class RoomSongTypeViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView summaryView;
        ImageView iconView;

        public RoomSongTypeViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_match_type);
            summaryView = (TextView) itemView.findViewById(R.id.tv_match_summary);
            iconView = (ImageView) itemView.findViewById(R.id.iv_fast_match);
        }
    }
}
