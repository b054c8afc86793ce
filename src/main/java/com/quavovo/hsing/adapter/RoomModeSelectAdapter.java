/*
 * Shows room game modes as an icon, a name and a check mark. An item whose isSelected is 1 is
 * shown as chosen, with a full-opacity icon and a visible check. Any other value dims the icon to
 * half opacity and hides the check. Taps go to the base class item listener with the item's list
 * index. The adapter never changes isSelected itself, so the caller updates the item and rebinds
 * for the change to show.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.image.ImageLoader;
import com.quavovo.hsing.model.RoomModeItem;

public class RoomModeSelectAdapter extends BaseRecyAdapter {

    /**
     * Set by the constructor and used to inflate each row.
     */
    public Context context;

    public RoomModeSelectAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_room_mode_select, parent, false);
        return new RoomModeSelectViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, Object item) {
        // Items must be ConfBean instances, since each is cast without a check.
        RoomModeItem.ConfBean roomItems = (RoomModeItem.ConfBean) item;
        RoomModeSelectViewHolder selectViewHolder = (RoomModeSelectViewHolder) holder;
        selectViewHolder.gameTypeText.setText(roomItems.getName());
        ImageLoader.Holder.INSTANCE.loader.displayImage(roomItems.getUrl(), selectViewHolder.gameTypeIcon);
        // Only the value 1 counts as selected; for example, 0 or 2 both give alpha 0.5.
        selectViewHolder.gameTypeIcon.setAlpha(roomItems.getIsSelected() == 1 ? 1.0f : 0.5f);
        selectViewHolder.selectedIcon.setVisibility(roomItems.getIsSelected() == 1 ? View.VISIBLE : View.GONE);

        selectViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (null != onItemClickListener) {
                    // The index is looked up when the tap happens, so it reflects the item's
                    // current position; equal items resolve to the first match.
                    onItemClickListener.onItemClick(RoomModeSelectAdapter.this, view, items.indexOf(item));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Caches the icon, name and check-mark views of the row layout.
     */
    public class RoomModeSelectViewHolder extends RecyclerView.ViewHolder {
        public ImageView gameTypeIcon;
        public TextView gameTypeText;
        public ImageView selectedIcon;

        public RoomModeSelectViewHolder(@NonNull View itemView) {
            super(itemView);

            gameTypeIcon = itemView.findViewById(R.id.iv_game_type);
            gameTypeText = itemView.findViewById(R.id.tv_game_type);

            LinearLayout typeLayout = itemView.findViewById(R.id.ll_room_type);
            // Check mark, shown only for the selected mode.
            selectedIcon =  itemView.findViewById(R.id.iv_selected);
        }
    }
}
