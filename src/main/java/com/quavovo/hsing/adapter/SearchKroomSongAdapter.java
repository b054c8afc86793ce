/*
 * Shows song search results in a load-more list; each row has the song name joined to the singer,
 * a lyric line and an add button. The caller may supply songs already added through setAddedSongs.
 * A row counts as added when its id matches one of those songs or when the song reports isAdd. The
 * add button carries its row position as a tag and calls the shared listener set through
 * setAddClickListener.
 */
package com.quavovo.hsing.adapter;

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
import com.quavovo.hsing.model.KMusic;

import java.util.ArrayList;
import java.util.List;

/**
 * Song Adapter, support load more data.
 */
public class SearchKroomSongAdapter extends BasicLoadMoreRecyclerAdapter<KMusic> {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<KMusic> songs;
    private Activity activity;
    private View.OnClickListener addClickListener;
    /**
     * Songs here are compared by id only. Setting the list does not rebind, so rows update on
     * their next bind.
     */
    private List<KMusic> addedSongs;

    public void setAddedSongs(List<KMusic> songs) {
        this.addedSongs = songs;
    }

    public SearchKroomSongAdapter(Activity activity, ArrayList<KMusic> songs) {
        super();
        this.activity = activity;
        // Inflation uses the application context rather than the activity.
        context = HSingApplication.getInstance();
        inflater = LayoutInflater.from(context);
        this.songs = songs;
        setItems(this.songs);
    }

    public void setAddClickListener(View.OnClickListener listener) {
        this.addClickListener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_search_kroom_song, parent, false);
        return new AccompanyViewHolder(itemView);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        // Rows are bound only when the view type is 0.
        if (getItemViewType(position) == 0) {
            ((AccompanyViewHolder) holder).bindSong(position, getItem(position));
        }
    }

    /**
     * A linear scan that stops at the first id match. A null or empty list gives false, and with
     * 50 added songs an unmatched row costs 50 comparisons.
     */
    private boolean isSongAdded(KMusic song) {
        boolean bExist = false;
        if (addedSongs != null) {
            for (int i = 0; i < addedSongs.size(); i++) {
                if (song.getId() == addedSongs.get(i).getId()) {
                    bExist = true;
                    break;
                }
            }
        }
        return bExist;
    }

    @Override
    protected int getItemType(int position) {
        return 0;
    }

    final private class AccompanyViewHolder extends RecyclerView.ViewHolder  {
        private TextView singerView;
        private TextView nameView;
        private TextView addView;

        public AccompanyViewHolder(View itemView) {
            super(itemView);
            singerView = (TextView) itemView.findViewById(R.id.tv_song_singer);
            nameView = (TextView) itemView.findViewById(R.id.tv_song_name);
            addView = (TextView) itemView.findViewById(R.id.tv_song_add);
            addView.setText(HSingApplication.getStringRes(R.string.add));
        }

        @SuppressLint("StringFormatInvalid")
        public void bindSong(int position, final KMusic song) {
            nameView.setText(song.getName() + " — " + song.getSinger());
            // The view named singerView shows the lyric text, while the singer is joined to the
            // name in nameView.
            singerView.setText(song.getLyric());
            // Selected is set true only for songs not yet added, so the button's selected state
            // marks it as addable.
            if (isSongAdded(song) || song.isAdd()) {
                addView.setClickable(false);
                addView.setSelected(false);
                addView.setText(HSingApplication.getStringRes(R.string.added));
            } else {
                addView.setClickable(true);
                addView.setSelected(true);
                addView.setText(HSingApplication.getStringRes(R.string.add));
            }
            // The click listener can read this Integer tag to find the row. It is the position at
            // bind time.
            addView.setTag(Integer.valueOf(position));
            addView.setOnClickListener(addClickListener);
        }
    }
}
