/*
 * Lists local background songs in one of two modes. In normal mode, the row whose item is the same
 * object as playingInfo is drawn selected with a playing Lottie animation. In editMode, each row
 * shows a check box and clicks collect songs into selectedItems. getSearchFilter narrows items by
 * name while keeping the full list in sourceList, and setData discards that copy. Changing
 * editMode redraws nothing by itself; rows change on their next bind.
 */
package com.km.kroom.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.kroom.LocalMusicManager;
import com.km.kroom.entity.BgmMusicInfo;
import com.km.live.R;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.utils.LogUtil;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 已有音乐歌曲
 */
public class BgmPlayAdatper extends BaseRecyAdapter {

    /**
     * 批量删除标志
     */
    public boolean editMode = false;

    /**
     * 已选择歌曲列表，用于批量删除
     */
    public List<BgmMusicInfo> selectedItems = new ArrayList<>();

    /**
     * menu 子项创建
     */
    public BaseViewHolder createItemHolder(ViewGroup parent) {
        final BaseViewHolder holder = new BaseViewHolder(parent, R.layout.kroom_recy_item_bgm_play);

        holder.setOnClickListener(R.id.checkView, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The header count is subtracted so the position indexes the data list.
                int position = holder.getAdapterPosition() - getHeaderCount();

                // Outside edit mode a click is only forwarded to the listener, and selectedItems
                // stays untouched.
                if (editMode) {
                    BgmMusicInfo musicInfo = (BgmMusicInfo) getItem(position);
                    if (selectedItems.contains(musicInfo)) {
                        selectedItems.remove(musicInfo);
                    } else {
                        selectedItems.add(musicInfo);
                    }
                    holder.setSelected(R.id.checkView, selectedItems.contains(musicInfo));
                }

                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(BgmPlayAdatper.this, view, position);
                }
            }
        });

        return holder;
    }

    /**
     * The field initializer runs at construction, taking the song playing at that moment; after
     * that only setPlayMusic changes it.
     */
    public BgmMusicInfo playingInfo = LocalMusicManager.instance.getPlayingMusic();

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent);
    }

    @Override
    public void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, Object data) {
        BaseViewHolder viewHolder = (BaseViewHolder) holder;
        BgmMusicInfo musicInfo = (BgmMusicInfo) data;

        TextView checkView = viewHolder.findView(R.id.checkView);
        LottieAnimationView lavPlay = viewHolder.findView(R.id.lavPlay);
        if (editMode) {
            // The check drawable is added in edit mode and cleared in normal mode, so one holder
            // can serve both modes.
            checkView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.kroom_selecotr_bgm_check, 0, 0, 0);
            viewHolder.setSelected(R.id.checkView, selectedItems.contains(musicInfo));
            lavPlay.cancelAnimation();
            lavPlay.setVisibility(View.GONE);
        } else {
            checkView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            // Reference comparison: a different object with the same path is not treated as
            // playing.
            if (musicInfo == playingInfo) {
                // The isAnimating guard keeps a rebind of the playing row from restarting its
                // animation.
                if (!lavPlay.isAnimating()) {
                    lavPlay.setVisibility(View.VISIBLE);
                    lavPlay.playAnimation();
                }

                viewHolder.setSelected(R.id.checkView, true);
            } else {
                viewHolder.setSelected(R.id.checkView, false);
                lavPlay.cancelAnimation();
                lavPlay.setVisibility(View.GONE);
            }
        }

        viewHolder.setText2(R.id.checkView, musicInfo.path);
    }

    /**
     * The whole list while a search filter narrows the shown items; null until a filter runs.
     */
    public List<BgmMusicInfo> sourceList;

    /**
     * New data ends any filtering.
     */
    @Override
    public void setData(List data) {
        // Clearing the copy makes the next filter run take a fresh snapshot of the new items.
        sourceList = null;
        super.setData(data);
    }

    /**
     * Filters the whole list by name (case-insensitive); an empty query shows everything.
     */
    public Filter getSearchFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // The first filter run copies the current items. Later runs reuse sourceList, so
                // narrowing "ra" to "rai" still searches the whole list rather than the previous
                // result.
                List<BgmMusicInfo> all = sourceList != null ? sourceList : new ArrayList<BgmMusicInfo>(items);
                List<BgmMusicInfo> found = new ArrayList<>();
                // For example, a constraint of "  Rain " becomes "rain" and matches the name
                // "Purple Rain". Songs with a null name match only the empty query.
                String query = constraint == null ? "" : constraint.toString().trim().toLowerCase();
                for (BgmMusicInfo info : all) {
                    if (query.isEmpty() || (info.getName() != null && info.getName().toLowerCase().contains(query))) {
                        found.add(info);
                    }
                }
                FilterResults results = new FilterResults();
                // Both the full snapshot and the matches travel in one array so publishResults can
                // store them together.
                results.values = new Object[]{all, found};
                results.count = found.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                Object[] values = (Object[]) results.values;
                // sourceList is only assigned here, after the results are delivered.
                sourceList = (List<BgmMusicInfo>) values[0];
                // A new list, so the whole list kept in sourceList is not changed.
                items = (List<BgmMusicInfo>) values[1];
                notifyDataSetChanged();
            }
        };
    }

    public void setPlayMusic(BgmMusicInfo newPlayInfo) {
        // Same object as before: nothing would change on screen, so no row is rebound.
        if (playingInfo == newPlayInfo) {
            return;
        }

        int oldPos = -1;
        if (playingInfo != null) {
            // The old position is looked up before playingInfo is replaced. It is -1 when the song
            // is not among the current, possibly filtered, items.
            oldPos = items.indexOf(playingInfo);
        }

        playingInfo = newPlayInfo;
        // In edit mode the playing marker is hidden, so no rows are refreshed; the new playingInfo
        // shows on the next bind in normal mode.
        if (!editMode) {
            if (oldPos >= 0) {
                notifyItemChanged(oldPos);
            }
            // Only the old and new rows are rebound. If the new song is not in items, only the old
            // row refreshes and no log line is written.
            int newPos = items.indexOf(playingInfo);
            if (newPos >= 0) {
                notifyItemChanged(newPos);
                LogUtil.debug("BgmPlayAdatper", "setPlayMusic playInfo=" + (playingInfo == null ? "null" : playingInfo.path));
            }
        }
    }
}
