/*
 * Shows a selectable list of room song types; each row has a title, a subtitle, an image and a
 * check mark when the item reports itself selected. The caller fills the public items list and
 * owns the refresh. A row tap records click report 87 and passes the item's type to clickListener.
 */
package com.km.kroom.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.image.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.RoomTypeItem;
import com.quavovo.hsing.utils.ReportUtil;

import java.util.ArrayList;

public class RoomSongTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Filled directly by the caller, who must notify the adapter after changing it, since nothing
     * here does.
     */
    public ArrayList<RoomTypeItem> items = new ArrayList<>();
    public RoomSongTypeClickListener clickListener;

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class RoomSongTypeViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView summaryView;
        public ImageView fastMatchIcon;
        public ImageView selectIcon;

        public RoomSongTypeViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.tv_match_type);
            this.summaryView = (TextView) view.findViewById(R.id.tv_match_summary);
            this.fastMatchIcon = (ImageView) view.findViewById(R.id.iv_fast_match);
            this.selectIcon = (ImageView) view.findViewById(R.id.ivSelect);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(HSingApplication.getInstance()).inflate(R.layout.item_room_song_type, parent, false);
        return new RoomSongTypeViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final RoomTypeItem roomType = items.get(position);
        // A new listener is set on each bind and captures the item bound at that moment, so a tap
        // reports the type of whatever item the row last showed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                ReportUtil.recordClick(87);
                // With no listener set, the tap is still reported to analytics but otherwise
                // ignored.
                if (clickListener != null) {
                    clickListener.onSongTypeClick(roomType.getType());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        ((RoomSongTypeViewHolder) holder).titleView.setText(roomType.getTitle());
        ImageLoader.Holder.INSTANCE.loader.displayImage(roomType.getImage(), ((RoomSongTypeViewHolder) holder).fastMatchIcon);
        ((RoomSongTypeViewHolder) holder).summaryView.setText(roomType.getSub_title());
        ((RoomSongTypeViewHolder) holder).selectIcon.setVisibility(roomType.isSelect() ? View.VISIBLE : View.GONE);
    }

    public interface RoomSongTypeClickListener {
        void onSongTypeClick(int type);
    }
}
