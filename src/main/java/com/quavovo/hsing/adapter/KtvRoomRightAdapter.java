/*
 * Shows a song queue in a RecyclerView built on BasicLoadMoreRecyclerAdapter, with a single item
 * type. Each row shows the song name and singer, plus either a status badge or a delete icon. Taps
 * on the delete icon go to the registered AdapterView.OnItemClickListener, which receives the
 * row's bound position.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.KMusic;

import java.util.ArrayList;

public class KtvRoomRightAdapter extends BasicLoadMoreRecyclerAdapter {
    private Context context;
    private ArrayList<Object> songs;
    private AdapterView.OnItemClickListener itemClickListener;

    public KtvRoomRightAdapter(ArrayList<Object> accompanies) {
        context = HSingApplication.getInstance();
        this.songs = accompanies;
        // The same list object is passed to setItems and kept in songs, which getItem and bindItem
        // read.
        setItems(songs);
    }

    @Override
    public Object getItem(int position) {
        return songs.get(position);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_room_right_song, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Every element is cast to KMusic, so the list must hold only KMusic items.
        KMusic song = (KMusic) songs.get(position);
        viewHolder.singerNameText.setText(song.getSinger());
        viewHolder.songNameText.setText(song.getName());
        viewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // Reports a null parent and id 0, so a listener can rely only on the view and
                    // on the position captured when this row was bound.
                    itemClickListener.onItemClick(null, view, position, 0);
                }
            }
        });
        // Zeros mean no status. The first true flag among isSing, isSinging and isLoaded picks the
        // text, badge and color, so a song flagged both isSing and isSinging shows the sing badge.
        int resId = 0;
        int textId = 0;
        int color = 0;
        if (song.isSing()) {
            textId = R.string.sing;
            resId = R.drawable.shape_r9_song_loading;
            color = Color.parseColor("#999999");
        } else if (song.isSinging()) {
            textId = R.string.singing;
            resId = R.drawable.shape_r9_singing;
            color = Color.parseColor("#FF4C50");
        } else if (song.isLoaded()) {
            textId = R.string.song_loading;
            resId = R.drawable.shape_r9_song_loading;
            color = Color.parseColor("#999999");
        }
        // The badge and the delete icon never show together: any status hides delete, and no
        // status shows delete and hides the badge.
        if (resId != 0) {
            viewHolder.statusText.setText(HSingApplication.getStringRes(textId));
            viewHolder.statusText.setTextColor(color);
            viewHolder.statusText.setBackgroundResource(resId);
            viewHolder.deleteIcon.setVisibility(View.GONE);
            viewHolder.statusText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.deleteIcon.setVisibility(View.VISIBLE);
            viewHolder.statusText.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getItemType(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView songNameText;
        TextView singerNameText;
        TextView statusText;
        ImageView deleteIcon;

        public ViewHolder(View view) {
            super(view);
            songNameText = view.findViewById(R.id.tv_song_name);
            singerNameText = view.findViewById(R.id.tv_singer_name);
            statusText = view.findViewById(R.id.tv_song_statu);
            deleteIcon = view.findViewById(R.id.iv_song_delete);
        }
    }
}
