/*
 * Lists guide songs in a RecyclerView built on BasicLoadMoreRecyclerAdapter, using one layout for
 * every item. All rows share the single View.OnClickListener given to setOnItemClickListener, and
 * each row stores its position in the item view's tag so that listener can tell which row was
 * tapped. Songs flagged isMax_limit are dimmed, show a marker icon and cannot be clicked.
 */
package com.quavovo.hsing.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.GuideSongItem;

import java.util.ArrayList;

public class LeadSingerSearchAdapter extends BasicLoadMoreRecyclerAdapter<GuideSongItem> {
    private Context context;
    private Activity activity;
    private LayoutInflater inflater;
    private ArrayList<GuideSongItem> guideSongs;
    private View.OnClickListener itemClickListener;

    public LeadSingerSearchAdapter(Activity activity, ArrayList<GuideSongItem> guideSongs) {
        this.activity = activity;
        context = HSingApplication.getInstance();
        inflater = LayoutInflater.from(context);
        this.guideSongs = guideSongs;
        setItems(this.guideSongs);
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_lead_song, parent, false);
        return new AccompanyViewHolder(view);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == 0) {
            AccompanyViewHolder rankViewHolder = (AccompanyViewHolder) holder;
            // Only type 0 rows are bound, which matches getItemType returning 0 for every item.
            rankViewHolder.bind(position, getItem(position));
        }
    }

    @Override
    protected int getItemType(int position) {
        return 0;
    }

    private final class AccompanyViewHolder extends RecyclerView.ViewHolder {
        private TextView lyricText;
        private TextView nameText;
        private ImageView maxIcon;

        public AccompanyViewHolder(View view) {
            super(view);
            lyricText = view.findViewById(R.id.tv_song_lyrics);
            nameText = view.findViewById(R.id.tv_song_name);
            maxIcon = view.findViewById(R.id.iv_lead_sing_max);
        }

        @SuppressLint("StringFormatInvalid")
        public void bind(int position, GuideSongItem song) {
            nameText.setText(song.getName() + " 一 " + song.getArtist());
            lyricText.setText(song.getLyric());
            // The tag holds the position, which the shared listener reads to find the tapped row.
            itemView.setTag(position);
            itemView.setOnClickListener(itemClickListener);
            if (song.isMax_limit()) {
                nameText.setTextColor(context.getResources().getColor(R.color.pure_white_30));
                maxIcon.setVisibility(View.VISIBLE);
                // Order matters here: setOnClickListener makes the view clickable, so
                // setClickable(false) must follow it to block taps on a row at its limit.
                itemView.setClickable(false);
                nameText.setTextColor(context.getResources().getColor(R.color.pure_white_30));
                lyricText.setTextColor(context.getResources().getColor(R.color.pure_white_30));
            } else {
                // Both branches set the colors, icon visibility and clickable state, so a recycled
                // row carries nothing over from its previous song.
                nameText.setTextColor(Color.WHITE);
                maxIcon.setVisibility(View.GONE);
                itemView.setClickable(true);
                nameText.setTextColor(context.getResources().getColor(R.color.pure_white_40));
                lyricText.setTextColor(context.getResources().getColor(R.color.pure_white));
            }
        }
    }
}
