/*
 * Binds hot room items into tiles showing a picture, a room name and a coloured type tag, and
 * turns taps into room-open requests. Each tap is logged through ReportUtil and filtered by
 * ButtonUtils' double-click check. It is then posted on the app EventBus as event 6601, with the
 * room id under "extra_kroom_id", so whoever handles that event does the navigation. The item
 * count comes straight from the roomItems list, so it follows that list's current size.
 */
package com.quavovo.hsing.adapter;

import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.km.live.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.HotRoomItem;
import com.quavovo.hsing.utils.ButtonUtils;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.RoundImageView;

import java.util.ArrayList;

class HotPartyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private DisplayImageOptions imageOptions;
    private ArrayList<HotRoomItem> roomItems;
    /**
     * Indexed by item type minus one: type 1 uses slot 0 and type 4 uses slot 3, so it needs at
     * least four entries.
     */
    private int[] tagBackgrounds;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        View view = LayoutInflater.from(HSingApplication.getInstance())
                .inflate(R.layout.item_hot_party, viewGroup, false);
        return new HotPartyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final HotRoomItem hotRoomItem = roomItems.get(position);
        ImageLoader.getInstance().displayImage(hotRoomItem.getPic_url(), ((HotPartyViewHolder) viewHolder).avatar, imageOptions);
        ((HotPartyViewHolder) viewHolder).roomNameView.setText(hotRoomItem.getRname_cn());
        // Types outside 1 to 4 leave the tag untouched. It keeps the "friend" text set in the
        // holder constructor, or whatever text and background an earlier binding left on a
        // recycled holder.
        switch (hotRoomItem.getType()) {
            case 1: {
                ((HotPartyViewHolder) viewHolder).typeView.setText(HSingApplication.getStringRes(R.string
                        .friend));
                ((HotPartyViewHolder) viewHolder).typeView.setBackgroundResource(tagBackgrounds[0]);
                break;
            }
            case 2: {
                ((HotPartyViewHolder) viewHolder).typeView.setText(HSingApplication.getStringRes(R.string
                        .master));
                ((HotPartyViewHolder) viewHolder).typeView.setBackgroundResource(tagBackgrounds[1]);
                break;
            }
            case 3: {
                ((HotPartyViewHolder) viewHolder).typeView.setText(HSingApplication.getStringRes(R.string
                        .same_city));
                ((HotPartyViewHolder) viewHolder).typeView.setBackgroundResource(tagBackgrounds[2]);
                break;
            }
            case 4: {
                ((HotPartyViewHolder) viewHolder).typeView.setText(HSingApplication.getStringRes(R.string
                        .recommend));
                ((HotPartyViewHolder) viewHolder).typeView.setBackgroundResource(tagBackgrounds[3]);
                break;
            }
            default:
                break;

        }
        // A new listener replaces the previous one on each bind, so a recycled row never opens the
        // room it showed before.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportUtil.recordClick(86);
                if (!ButtonUtils.isFastDoubleClick(v.getId())) {
                    Bundle extras = new Bundle();
                    // The index is read from the list at tap time, so if the list changed after
                    // binding, the id comes from whatever item now sits at that position.
                    extras.putInt("extra_kroom_id", roomItems.get(position).getRid());
                    EventBus.Event event = new EventBus.Event(6601);
                    event.extra = extras;
                    EventBus.getInstance().post(event);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return roomItems.size();
    }

    private class HotPartyViewHolder extends RecyclerView.ViewHolder {
        TextView typeView;
        RoundImageView avatar;
        TextView roomNameView;

        public HotPartyViewHolder(View itemView) {
            super(itemView);
            typeView = (TextView) itemView.findViewById(R.id.rtv_hot_type);
            // Default label, kept for items whose type matches no case in onBindViewHolder.
            typeView.setText(HSingApplication.getStringRes(R.string.friend));
            avatar = (RoundImageView) itemView.findViewById(R.id.riv_hot_avatar);
            roomNameView = (TextView) itemView.findViewById(R.id.tv_hot_room_name);
        }
    }
}
