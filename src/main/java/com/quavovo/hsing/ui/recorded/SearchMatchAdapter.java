/*
 * Binds search-match track rows in a load-more list. Every position reports view type 0. Binding
 * that type writes the song and singer names as the title and the item's first field into an
 * AccompanyViewHolder.
 */
package com.quavovo.hsing.ui.recorded;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.adapter.BasicLoadMoreRecyclerAdapter;
import com.quavovo.hsing.model.BottleCardItem;

public class SearchMatchAdapter extends BasicLoadMoreRecyclerAdapter<BottleCardItem> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        throw null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding happens only when the base class's getViewType gives 0 for this position; any
        // other type leaves the holder untouched.
        if (getViewType(position) == 0) {
            AccompanyViewHolder accompanyViewHolder = (AccompanyViewHolder) holder;
            BottleCardItem track = getItem(position);
            accompanyViewHolder.titleText.setText(track.songName + " 一 " + track.singerName);
            accompanyViewHolder.firstLine.setText(track.first);
            // The position is stored as the row's tag, and any click listener left from an earlier
            // binding is cleared, so a recycled row keeps no stale handler.
            accompanyViewHolder.itemView.setTag(Integer.valueOf(position));
            accompanyViewHolder.itemView.setOnClickListener(null);
        }

    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public final class AccompanyViewHolder extends RecyclerView.ViewHolder {
        public TextView  titleText;
        public TextView firstLine;
        public SearchMatchAdapter adapter;

        protected AccompanyViewHolder() {
            super(null);
        }
    }


}
