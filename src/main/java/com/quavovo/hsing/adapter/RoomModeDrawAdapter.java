/*
 * Uses a plain RecyclerView adapter over a public list of draw-mode items, shown as selectable
 * text chips. Each chip's highlight comes from the item's isSelect: white text when selected,
 * orange otherwise. A tap passes the item's type to clickListener, and the adapter never changes
 * selection itself, so the caller must update the items and notify the adapter for the highlight
 * to move.
 */
package com.quavovo.hsing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.RoomModeDrawItem;

import java.util.ArrayList;
import java.util.List;

public class RoomModeDrawAdapter extends RecyclerView.Adapter {

    /**
     * Read directly for the count and for binding, so a change to its contents needs a notify call
     * to refresh the rows.
     */
    public List<RoomModeDrawItem> items = new ArrayList<>();
    /**
     * Optional; taps are ignored, apart from analytics, while it is null.
     */
    public RoomGuessTypeClickListener clickListener;

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_mode_draw, viewGroup, false);
        return new ModeDrawViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final RoomModeDrawItem item = items.get(i);
        ModeDrawViewHolder holder = (ModeDrawViewHolder) viewHolder;
        holder.themeText.setText(item.getName());
        holder.themeText.setSelected(item.isSelect());
        // The color is picked from the selected state set on the line before, so the text color
        // and selected state always match.
        holder.themeText.setTextColor(HSingApplication.getColorRes(holder.themeText.isSelected() ? R.color.pure_white : R.color.orange));
        holder.themeText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if(clickListener != null) {
                    // Only the item's type is reported, not its position.
                    clickListener.onTypeSelected(item.getType());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    public class ModeDrawViewHolder extends RecyclerView.ViewHolder {
        public TextView themeText;

        public ModeDrawViewHolder(View itemView) {
            super(itemView);
            themeText = itemView.findViewById(R.id.tv_mode_draw_theme);
        }
    }

    /**
     * Receives the type of the tapped draw-mode chip.
     */
    public interface RoomGuessTypeClickListener{

        void onTypeSelected(int type);
    }

}
