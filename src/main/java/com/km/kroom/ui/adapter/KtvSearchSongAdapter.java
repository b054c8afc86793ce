/*
 * Turns a list of KtvSongItem search results into two kinds of rows: singer rows and song rows.
 * getItemType picks the kind for each item from its type field, and onCreateItemViewHolder
 * inflates the matching layout. Items of type 0 become singer rows that show only the artist name,
 * and every other type becomes a song row with name, artist, an ordered label and a choose button.
 * Row clicks go to songListener, which the host sets. If it is null, the click is only passed to
 * Sensors analytics tracking.
 */
package com.km.kroom.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.BasicLoadMoreRecyclerAdapter;
import com.quavovo.hsing.model.KtvSongItem;
import com.quavovo.hsing.utils.LogUtil;

/**
 * 点歌搜索歌曲界面
 */
public class KtvSearchSongAdapter extends BasicLoadMoreRecyclerAdapter<KtvSongItem> {

    /**
     * Public field set by the owning screen; every click handler checks it for null before calling
     * it.
     */
    public KtvSearchSongListener songListener;

    /**
     * Holder for type-0 items; only the artist name text is bound to it.
     */
    public class KtvSingerViewHolder extends RecyclerView.ViewHolder{
        public TextView singerName;

        public KtvSingerViewHolder(View itemView) {
            super(itemView);
            singerName = (TextView) itemView.findViewById(R.id.tv_singer_name);
            ImageView goToSearch = (ImageView) itemView.findViewById(R.id.iv_go_to_search);
        }
    }

    public class KtvSongViewHolder extends RecyclerView.ViewHolder{
        public TextView statusText;
        public TextView songName;
        public LinearLayout songNameLayout;
        public TextView singerName;
        public TextView addSongButton;

        public KtvSongViewHolder(View itemView) {
            super(itemView);
            songName = (TextView) itemView.findViewById(R.id.tv_song_name);
            statusText = (TextView) itemView.findViewById(R.id.tv_song_statu);
            // The ordered label's text is set once when the holder is created; binding only
            // toggles its visibility.
            statusText.setText(HSingApplication.getStringRes(R.string.ordered));
            songNameLayout = (LinearLayout) itemView.findViewById(R.id.ll_song_name);
            singerName = (TextView) itemView.findViewById(R.id.tv_singer_name);
            addSongButton = (TextView) itemView.findViewById(R.id.tv_add_song);
            addSongButton.setText(HSingApplication.getStringRes(R.string.choose_song));

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
       // viewType 0 matches the value getItemType returns for items of type 0; any other value
       // gets the song layout.
       if (viewType == 0) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_ktv_singer, parent, false);
            return new KtvSingerViewHolder(v);
        } else {
            View v = LayoutInflater.from(context).inflate(R.layout.item_ktv_search_song, parent, false);
            return new KtvSongViewHolder(v);
        }
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        // The item is read once and captured as final, so the click handlers report the item bound
        // at this moment.
        final KtvSongItem songItem = getItem(position);
        if (holder instanceof KtvSingerViewHolder) {
            KtvSingerViewHolder singerHolder = (KtvSingerViewHolder)holder;
            singerHolder.singerName.setText(songItem.getArtist());
            // A new listener is set on every bind, so a recycled row never reports the item it
            // showed before.
            singerHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (songListener != null) {
                        songListener.onSingerClick(songItem.getArtist());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        } else if (holder instanceof KtvSongViewHolder) {
            KtvSongViewHolder songHolder = (KtvSongViewHolder)holder;
            if (songItem != null) {
                songHolder.singerName.setText(songItem.getArtist());
                songHolder.songName.setText(songItem.getName());
                // Only statu 1 shows the ordered label; any other value, such as 0, hides it
                // without keeping its space.
                songHolder.statusText.setVisibility((songItem.getStatu() == 1) ? View.VISIBLE : View.GONE);
                songHolder.addSongButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        if (songListener != null) {
                            songListener.onSongClick(songItem);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                // Both views are asked to measure again after their text changes, so the name area
                // fits the new title length.
                songHolder.songName.requestLayout();
                songHolder.songNameLayout.requestLayout();
            }
        }
    }

    @Override
    public int getItemType(int position) {
        LogUtil.debug("getItemViewType", "position:" + position);
        // Any non-zero type collapses to 1, so type 2 gives 1 as well, and the adapter only ever
        // sees two view types.
        return (getItem(position).getType() == 0) ? 0 : 1;
    }

    /**
     * Callbacks from row clicks: the artist name for singer rows, the full item for the choose
     * button.
     */
    public interface KtvSearchSongListener {
        void onSingerClick(String name);
        void onSongClick(KtvSongItem info);
    }
}
