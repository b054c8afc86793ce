/*
 * Shows a list of quick-reply texts, one tappable text per item, and forwards taps to the item
 * click listener held by BaseRecyAdapter. onCreateItemViewHolder inflates each row with the
 * application context. onBindItemViewHolder sets the text and the listener on the cached view.
 */
package com.quavovo.hsing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.MatchHellowTextItem;

/**
 * @文件描述: 快捷回复Adapter
 */
public class CupidFastReplyAdapter extends BaseRecyAdapter {

    @Override
    public void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, Object o) {
        CupidFastReplyViewHolder holder = (CupidFastReplyViewHolder) viewHolder;
        MatchHellowTextItem messageListItem = (MatchHellowTextItem) o;
        holder.replyText.setText(messageListItem.getTxt());
        holder.replyText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read when the tap happens, not at bind time, so it stays
                    // correct after items move. Subtracting the header count turns the adapter
                    // position into an index into the data list, e.g. adapter position 3 with one
                    // header reports item 2.
                    onItemClickListener.onItemClick(CupidFastReplyAdapter.this, v, viewHolder.getAdapterPosition() - getHeaderCount());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(HSingApplication.getInstance()).inflate(R.layout.item_cupid_fast_reply, viewGroup, false);
        return new CupidFastReplyViewHolder(view);
    }

    public class CupidFastReplyViewHolder extends RecyclerView.ViewHolder {
        public TextView replyText;

        public CupidFastReplyViewHolder(View itemView) {
            super(itemView);
            replyText = (TextView) itemView.findViewById(R.id.tv_fast_reply);
        }
    }
}
