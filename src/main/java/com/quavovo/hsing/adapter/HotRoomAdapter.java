/*
 * Shows hot rooms in a load-more list as cards with a cover picture, name, online user count,
 * title and room-type label. The constructor passes the item list to BasicLoadMoreRecyclerAdapter
 * through setItems and keeps the same reference for bindItem, so both read one list. Tapping a
 * card follows the same path as HotPartyAdapter: a click record, a double-click filter keyed by
 * view id, and EventBus event 6601 with the room id under "extra_kroom_id". Each card holder sizes
 * its cover from the screen width once, when the holder is created.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.km.live.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.HotRoomItem;
import com.quavovo.hsing.utils.ButtonUtils;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.RoundImageView1;

import java.util.ArrayList;

public class HotRoomAdapter extends BasicLoadMoreRecyclerAdapter {
    private Context context;
    private ArrayList<HotRoomItem> roomItems;
    /**
     * Loading, empty-URL and failed loads all show the same small default bitmap. Images are
     * cached in memory and on disk, downsampled by powers of two, and decoded as full ARGB_8888.
     */
    private final DisplayImageOptions imageOptions;
    /**
     * Only stored by setSelected; bindItem does not read it.
     */
    private boolean selected;

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public HotRoomAdapter(Context context, ArrayList<HotRoomItem> items) {
        this.roomItems = items;
        this.context = context;
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_bitmap_min)
                .showImageForEmptyUri(R.drawable.default_bitmap_min).showImageOnFail(R.drawable.default_bitmap_min).cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888).build();
        // Giving the base class the same list that bindItem indexes keeps its item count in step
        // with those lookups.
        setItems(this.roomItems);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder viewHolder, int position) {
        final HotRoomItem hotRoomItem = roomItems.get(position);
        ImageLoader.getInstance().displayImage(hotRoomItem.getPic_url(), ((HotPartyViewHolder) viewHolder).avatar, imageOptions);
        ((HotPartyViewHolder) viewHolder).nameView.setText(hotRoomItem.getRname());
        ((HotPartyViewHolder) viewHolder).userNumView.setText("" + hotRoomItem.getUsercnt());
        ((HotPartyViewHolder) viewHolder).descView.setText(hotRoomItem.getTitle());
        // Game types 0, 1 and 2 map to chat, sing and radio room labels; any other value leaves
        // whatever label a recycled holder already had.
        switch (hotRoomItem.getGame_type()) {
            case 0:
                ((HotPartyViewHolder) viewHolder).typeView.setText(HSingApplication.getStringRes(R
                        .string.chat_room));
                break;
            case 1:
                ((HotPartyViewHolder) viewHolder).typeView.setText(HSingApplication.getStringRes(R
                        .string.sing_room));
                break;
            case 2:
                ((HotPartyViewHolder) viewHolder).typeView.setText(HSingApplication.getStringRes(R
                        .string.radio_room));
                break;
            default:
                break;
        }
        ((HotPartyViewHolder) viewHolder).rankView.setVisibility(View.GONE);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportUtil.recordClick(86);
                if (!ButtonUtils.isFastDoubleClick(v.getId())) {
                    Bundle extras = new Bundle();
                    extras.putInt("extra_kroom_id", HotRoomAdapter
                            .this.roomItems.get(position).getRid());
                    EventBus.Event event = new EventBus.Event(6601);
                    event.extra = extras;
                    EventBus.getInstance().post(event);
                }
            }
        });
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(HSingApplication.getInstance()).inflate(R
                .layout.item_hot_room, viewGroup, false);
        return new HotPartyViewHolder(view);
    }
    private class HotPartyViewHolder extends RecyclerView.ViewHolder {
        private TextView rankView;
        private RoundImageView1 avatar;
        private ImageView shadowView;
        private TextView userNumView;
        private TextView typeView;
        private TextView nameView;
        private TextView descView;

        public HotPartyViewHolder(View itemView) {
            super(itemView);
            rankView = (TextView) itemView.findViewById(R.id.tv_room_hot_rank);
            avatar = (RoundImageView1) itemView.findViewById(R.id.riv_room_avatar);
            shadowView = (ImageView) itemView.findViewById(R.id.iv_room_shadow);
            userNumView = (TextView) itemView.findViewById(R.id.tv_ol_user_num);
            typeView = (TextView) itemView.findViewById(R.id.tv_room_type);
            nameView = (TextView) itemView.findViewById(R.id.tv_room_name);
            descView = (TextView) itemView.findViewById(R.id.tv_room_des);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) avatar
                    .getLayoutParams();
            // The cover is as tall as half of the screen width minus 52dp. On a 1080px-wide screen
            // where dp2px(52) gives 156, it is (1080 - 156) / 2 = 462px. The params object is
            // changed in place, before the view is first laid out.
            layoutParams.height = (ViewUtil.getScreenWidth() - ViewUtil.dp2px(52.0F)) / 2;
        }
    }
}
