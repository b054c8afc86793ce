/*
 * Lists songs that can be added as background music and lets the user tick several. setData drops
 * songs found in existingItems and clears the selection. A click on a row's checkView toggles that
 * song in selectedItems and redraws only that row. getSelectedItems returns a copy without
 * existing songs. Matching uses contains and removeAll, so it relies on BgmMusicInfo equality, and
 * existingItems must be filled before setData for the filtering to apply.
 */
package com.km.kroom.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.kroom.entity.BgmMusicInfo;
import com.km.live.R;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.utils.DateUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 音乐添加adapter
 */
public class BgmAddAdatper extends BaseRecyAdapter {

    /**
     * 本地已有的歌曲，这些歌曲不用再显示
     */
    public List<BgmMusicInfo> existingItems = new ArrayList<>();

    /**
     * 用户选择的添加歌曲列表
     */
    public List<BgmMusicInfo> selectedItems = new ArrayList<>();

    /**
     * menu 子项创建
     */
    public BaseViewHolder createItemHolder(ViewGroup parent) {
        final BaseViewHolder holder = new BaseViewHolder(parent, R.layout.kroom_recy_item_bgm_add);

        TextView checkView = holder.findView(R.id.checkView);
        // The check drawable is a selector set once per holder; its look is later driven only
        // through setSelected.
        checkView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.kroom_selecotr_bgm_check, 0, 0, 0);

        holder.setOnClickListener(R.id.checkView, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The header count is subtracted so the position indexes the data list; the
                // listener receives this same adjusted position.
                int position = holder.getAdapterPosition() - getHeaderCount();
                BgmMusicInfo musicInfo = (BgmMusicInfo) getItem(position);
                if (selectedItems.contains(musicInfo)) {
                    selectedItems.remove(musicInfo);
                } else {
                    selectedItems.add(musicInfo);
                }
                // Only this holder is updated in place; no notify call is made, so other rows are
                // not rebound.
                holder.setSelected(R.id.checkView, selectedItems.contains(musicInfo));

                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(BgmAddAdatper.this, view, position);
                }
            }
        });

        return holder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent);
    }

    /**
     * 已经存在本地的歌，不在进行显示
     */
    @Override
    public void setData(@NonNull List list) {
        // 已已有歌曲在选择歌曲列表中不显示
        list.removeAll(existingItems);

        // 数据发生更新, reset 之前选择
        selectedItems.clear();
        // removeAll works on the passed list itself, so the caller's list also loses the existing
        // songs.
        super.setData(list);
    }

    @Override
    public void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, Object data) {
        BaseViewHolder viewHolder = (BaseViewHolder) holder;
        final BgmMusicInfo musicInfo = (BgmMusicInfo) data;
        viewHolder.setText2(R.id.checkView, musicInfo.path);
        // The tick state is restored on every bind because holders are recycled between songs.
        viewHolder.setSelected(R.id.checkView, selectedItems.contains(musicInfo));

        viewHolder.setText2(R.id.tvTime, DateUtil.formatDuration(musicInfo.duration));
    }

    public List<BgmMusicInfo> getSelectedItems() {
        // A copy is returned, so callers cannot change selectedItems through it. Existing songs
        // are removed again in case existingItems changed after setData.
        List<BgmMusicInfo> tempList = new ArrayList<>(selectedItems);
        // 再加一次 去除已存在的
        tempList.removeAll(existingItems);
        return tempList;
    }
}
