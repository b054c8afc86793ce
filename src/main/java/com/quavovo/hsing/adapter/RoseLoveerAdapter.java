/*
 * Lists users from DynamicItem.ListBean rows, showing each one's avatar, nickname and an in-room
 * marker. onCreateItemViewHolder inflates item_view_rose_loveer into a RoseLoveerViewHolder, and
 * onBindItemViewHolder fills it and attaches a click handler. Tapping a row asks KRoomCore to
 * enter that user's room.
 */
package com.quavovo.hsing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.kroom.KRoomCore;
import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.image.ImageLoader;
import com.sq.view.SqSvgaImageView;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.RoundImageView;

public class RoseLoveerAdapter extends BaseRecyAdapter {
    public class RoseLoveerViewHolder extends RecyclerView.ViewHolder {
        public TextView nickText;
        public RoundImageView avatar;
        public SqSvgaImageView inRoomImage;

        public RoseLoveerViewHolder(View view) {
            super(view);
            this.avatar = (RoundImageView) view.findViewById(R.id.riv_avatar);
            // Border width 1.0f with color -1, which as an ARGB int is opaque white.
            this.avatar.setBorder(1.0f, -1);
            TextView onLineText = (TextView) view.findViewById(R.id.tv_on_line);
            this.inRoomImage = (SqSvgaImageView) view.findViewById(R.id.iv_in_the_room);
            this.nickText = (TextView) view.findViewById(R.id.tv_nick);
        }
    }

    @Override
    public void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final Object obj) {
        RoseLoveerViewHolder holder = (RoseLoveerViewHolder) viewHolder;
        final DynamicItem.ListBean item = (DynamicItem.ListBean) obj;
        ImageLoader.Holder.INSTANCE.loader.displayImage(item.getAvatarX(), ((RoseLoveerViewHolder) viewHolder).avatar);
        ((RoseLoveerViewHolder) viewHolder).nickText.setText(item.getNickX());
        // Only a nonzero in_roomX changes the marker; zero leaves its visibility as it already is.
        if (item.getIn_roomX() != 0) {
            ((RoseLoveerViewHolder) viewHolder).inRoomImage.setVisibility(View.VISIBLE);
        }
        ((RoseLoveerViewHolder) viewHolder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The room to enter is a fresh KRoom carrying only the rid, turned into a String
                // by concatenating it with an empty literal.
                KRoom room = new KRoom();
                room.setRid("" + item.getRid());
                KRoomCore.getInstance().enterRoom(room);
                // The analytics click is recorded after enterRoom returns, so a failure thrown by
                // enterRoom skips it.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(context).inflate(R.layout.item_view_rose_loveer, parent, false);
        return new RoseLoveerViewHolder(layout);
    }
}
