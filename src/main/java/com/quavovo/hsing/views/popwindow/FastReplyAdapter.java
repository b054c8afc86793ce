/*
 * Binds a list of phrase strings to plain white text rows built in code, one row per entry, and
 * reports the tapped row's string to the listener given at construction. The list passed in is
 * kept as is, not copied, so getItemCount and onBindViewHolder read it live. Rows use no inflated
 * layout, so all row styling sits in onCreateViewHolder.
 */
package com.quavovo.hsing.views.popwindow;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Rows of ready-made chat phrases; a tap hands the phrase to the OnItemClickListener.
 */
public class FastReplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(String message);
    }

    public final List<String> messages;
    public final OnItemClickListener listener;

    public FastReplyAdapter(List<String> messages, OnItemClickListener listener) {
        this.messages = messages;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        // Padding is given in dp and turned into pixels with the screen density: at density 3, 16
        // dp becomes 48 px and 11 dp becomes 33 px, cast down to whole pixels.
        float density = parent.getResources().getDisplayMetrics().density;
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setPadding((int) (16 * density), (int) (11 * density), (int) (16 * density), (int) (11 * density));
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        row.setTextColor(0xFFFFFFFF);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is needed; it holds
        // nothing beyond the row.
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The text is captured at bind time, so a tap reports what the row showed, even if the
        // list has changed since.
        final String message = messages.get(position);
        ((TextView) holder.itemView).setText(message);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, taps do nothing.
                if (listener != null) {
                    listener.onItemClick(message);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }
}
