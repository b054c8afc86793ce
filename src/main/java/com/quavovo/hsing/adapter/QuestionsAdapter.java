/*
 * Lists plain strings, one text row each, and reports row taps to the base class item listener.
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

public class QuestionsAdapter extends BaseRecyAdapter {

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_questions_reference, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Each item is cast straight to String, so items must hold only strings. The tap position is
     * found with items.indexOf when the tap happens, so it follows the item's current place; with
     * equal strings repeated, it gives the first match.
     */
    @Override
    public void onBindItemViewHolder(@NonNull final RecyclerView.ViewHolder holder, final Object item) {
        ViewHolder mHolder = (ViewHolder) holder;
        mHolder.textView.setText((String) item);
        mHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (null != onItemClickListener) {
                    onItemClickListener.onItemClick(QuestionsAdapter.this, v, items.indexOf(item));
                }
                // The click is recorded with the Sensors Analytics helper whether or not a
                // listener is set.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Holds the single text view of the row layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textview);
        }
    }
}
