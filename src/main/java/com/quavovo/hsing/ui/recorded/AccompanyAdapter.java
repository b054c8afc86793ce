/*
 * A load-more RecyclerView adapter for BottleCardItem songs; every row uses view type 0 and shows
 * the song and singer names joined by a separator character, with the item's first text as the
 * lyric line. One click listener is shared by all rows, and each row's view carries its position
 * as a tag so the listener can tell which item was clicked.
 */
package com.quavovo.hsing.ui.recorded;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.BasicLoadMoreRecyclerAdapter;
import com.quavovo.hsing.model.BottleCardItem;

import java.util.ArrayList;

public class AccompanyAdapter extends BasicLoadMoreRecyclerAdapter<BottleCardItem> {
    private ArrayList<BottleCardItem> items;
    private LayoutInflater inflater;
    private Activity activity;
    private Context context;
    private View.OnClickListener itemClickListener;

    public AccompanyAdapter(Activity activity, ArrayList<BottleCardItem> items) {
        super();
        this.activity = activity;
        // Views are inflated from the application context, not the passed activity.
        this.context = HSingApplication.getInstance();
        inflater = LayoutInflater.from(context);
        this.items = items;
        // The same list is kept here and handed to the base class through setItems.
        setItems(this.items);
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        // Rows bound before this call keep the listener they had until they are bound again.
        itemClickListener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.adapter_sd_song, parent, false);
        RecyclerView.ViewHolder viewHolder = new AccompanyViewHolder(itemView);
        return viewHolder;
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        // Only view type 0 is bound. getItemType always returns 0, so other types presumably
        // come from the load-more base class and are left to it.
        int type = getItemViewType(position);
        if (type == 0) {
            ((AccompanyViewHolder) holder).bind(position, getItem(position));
        }
    }

    @Override
    protected int getItemType(int position) {
        return 0;
    }

    private final class AccompanyViewHolder extends RecyclerView.ViewHolder {
        private TextView lyricsView;
        private TextView nameView;

        public AccompanyViewHolder(View itemView) {
            super(itemView);
            lyricsView = (TextView) itemView.findViewById(R.id.tv_song_lyrics);
            nameView = (TextView) itemView.findViewById(R.id.tv_song_name);
        }

        @SuppressLint("StringFormatInvalid")
        public void bind(int position, BottleCardItem item) {
            // Only item text is shown; no formatting is applied, so the lint warning is
            // suppressed.
            nameView.setText(item.songName + " \u4e00 " + item.singerName);
            lyricsView.setText(item.first);
            // The tag is the adapter position at bind time, which the shared click listener reads
            // back.
            itemView.setTag(position);
            itemView.setOnClickListener(itemClickListener);
        }
    }
}
