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

import java.util.ArrayList;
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
        // Clicks always reach the listener; selection toggles only in edit mode, otherwise the
        // click is left to the listener alone.
        final BaseViewHolder holder = new BaseViewHolder(parent, R.layout.kroom_recy_item_bgm_play);

        holder.setOnClickListener(R.id.checkView, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.j() - getHeaderCount();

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
     * Captured once at construction; later changes arrive through setPlayMusic.
     */
    public BgmMusicInfo playingInfo = LocalMusicManager.instance.getPlayingMusic();

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent);
    }

    @Override
    public void bindItem(@NonNull RecyclerView.ViewHolder holder, Object data) {
        BaseViewHolder viewHolder = (BaseViewHolder) holder;
        BgmMusicInfo musicInfo = (BgmMusicInfo) data;

        TextView checkView = viewHolder.findView(R.id.checkView);
        LottieAnimationView lavPlay = viewHolder.findView(R.id.lavPlay);
        if (editMode) {
            checkView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.kroom_selecotr_bgm_check, 0, 0, 0);
            viewHolder.setSelected(R.id.checkView, selectedItems.contains(musicInfo));
            // The play animation is stopped and hidden in edit mode so only the check state is
            // visible.
            lavPlay.c();
            lavPlay.setVisibility(View.GONE);
        } else {
            checkView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            // Identity comparison: only the exact instance held as playingInfo is marked, not an
            // equal copy.
            if (musicInfo == playingInfo) {
                // The animation is started only if not already running, so rebinding does not
                // restart it.
                if (!lavPlay.g()) {
                    lavPlay.setVisibility(View.VISIBLE);
                    lavPlay.j();
                }

                viewHolder.setSelected(R.id.checkView, true);
            } else {
                viewHolder.setSelected(R.id.checkView, false);
                lavPlay.c();
                lavPlay.setVisibility(View.GONE);
            }
        }

        viewHolder.setText2(R.id.checkView, musicInfo.path);
    }

    /**
     * Redraws only the rows of the previous and new playing item; null clears the marker. In edit
     * mode nothing is notified, and the next full rebind picks up the new value.
     */
    public void setPlayMusic(BgmMusicInfo newPlayInfo) {
        if (playingInfo == newPlayInfo) {
            return;
        }

        int oldPos = -1;
        if (playingInfo != null) {
            // Index is taken before playingInfo is replaced, since afterwards the old row could no
            // longer be found.
            oldPos = items.indexOf(playingInfo);
        }

        playingInfo = newPlayInfo;
        if (!editMode) {
            if (oldPos >= 0) {
                notifyItemChanged(oldPos);
            }
            int newPos = items.indexOf(playingInfo);
            if (newPos >= 0) {
                notifyItemChanged(newPos);
                LogUtil.debug("BgmPlayAdatper", "setPlayMusic playInfo=" + (playingInfo == null ? "null" : playingInfo.path));
            }
        }
    }
}
