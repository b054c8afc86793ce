/*
 * Lists searchable KTV songs with the song name, artist, an "ordered" status label and a sing
 * button. Taps on the button and long presses on a row go to an optional OnSingListener. Each
 * holder finds its views once and sets the button text once. Every bind refills the texts, sets
 * the status visibility and attaches new listeners that fetch the item again by the bound
 * position.
 */
package com.km.kroom.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import common.app.util.helper.LabelTextBinder;

import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.BasicLoadMoreRecyclerAdapter;
import com.quavovo.hsing.model.KtvSongItem;

public class KtvFindSongAdapter extends BasicLoadMoreRecyclerAdapter {

    /**
     * Callbacks for adding a song to sing and for a long press on a song row.
     */
    public interface OnSingListener{
        void onSongAdd(KtvSongItem model);
        void onSongLongClick(KtvSongItem model);
    }

    /**
     * While null, both clicks and long presses are ignored; a long press is still consumed.
     */
    public OnSingListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent but not attached to it, as RecyclerView requires.
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_ktv_song, parent, false);
        return new KtvSongViewHolder(rootView);
    }

    public class KtvSongViewHolder extends RecyclerView.ViewHolder{

        public LinearLayout statusContainer;
        public TextView songNameView;
        public TextView singerView;
        public TextView statusView;
        public TextView addButton;
        public KtvSongViewHolder(View itemView) {
            super(itemView);
            songNameView = itemView.findViewById(R.id.tv_song_name);
            statusView = itemView.findViewById(R.id.tv_song_statu);
            // statusContainer is the view LabelTextBinder returns for R.id.ll_song_name, cast to
            // LinearLayout, and it is relaid out after every bind.
            statusContainer = (LinearLayout) LabelTextBinder.setTextAndFindView(R.string.ordered, statusView, itemView, R.id.ll_song_name);

            singerView = itemView.findViewById(R.id.tv_singer_name);
            addButton = itemView.findViewById(R.id.tv_add_song);
            // Set once per holder, since the label never changes per item.
            addButton.setText(HSingApplication.getStringRes(R.string.ktv_sing));
        }
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        KtvSongViewHolder songHolder = (KtvSongViewHolder) holder;
        KtvSongItem song = (KtvSongItem) getItem(position);
        songHolder.singerView.setText(song.getArtist());
        songHolder.songNameView.setText(song.getName());
        // The "ordered" status shows only when getStatu() is 1; any other value removes it from
        // layout.
        songHolder.statusView.setVisibility(song.getStatu() == 1 ? View.VISIBLE : View.GONE);
        songHolder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (listener != null){
                    // The item is fetched again by the position captured at bind time, not read
                    // from the song variable above.
                    listener.onSongAdd((KtvSongItem)getItem(position));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);

            }
        });

        songHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null){
                    listener.onSongLongClick((KtvSongItem)getItem(position));
                }
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });

        // Forces a new measurement of the name and its container after the status visibility has
        // changed.
        songHolder.songNameView.requestLayout();
        songHolder.statusContainer.requestLayout();
    }


}
