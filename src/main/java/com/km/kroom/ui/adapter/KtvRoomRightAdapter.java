/*
 * Shows the room's song queue with song and singer names, plus either a status badge or a delete
 * button. A song that is marked sing, singing or loaded gets a colored badge, and its delete
 * button is hidden. Any other song shows the delete button, which reports its position to
 * onItemClickListener.
 */
package com.km.kroom.ui.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.model.KMusic;

public class KtvRoomRightAdapter extends BaseRecyAdapter {



    /**
     * Every queue row uses this single layout; onCreateItemViewHolder ignores the view type.
     */
    public BaseViewHolder createHolder(final ViewGroup parent) {
        return new BaseViewHolder(parent, R.layout.item_room_right_song);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int type) {
        return createHolder(parent);
    }

    @Override
    public void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, Object data) {
        BaseViewHolder baseHolder = (BaseViewHolder) holder;
        KMusic song = (KMusic) data;
        baseHolder.setText2(R.id.tv_song_name, song.getName());
        baseHolder.setText2(R.id.tv_singer_name, song.getSinger());
        baseHolder.setOnClickListener(R.id.iv_song_delete, new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(KtvRoomRightAdapter.this, v, baseHolder.getAdapterPosition() - getHeaderCount());

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        String status;
        int backgroundRes;
        int color;
        // The checks run in order: isSing, then isSinging, then isLoaded. The sing and loaded
        // states share the gray loading background, and singing uses its own background with red
        // text.
        if (song.isSing()){
            status = HSingApplication.getStringRes(R.string.sing);
            backgroundRes = R.drawable.shape_r9_song_loading;
            color = Color.parseColor("#8c8995");
        }else if (song.isSinging()){
            status = HSingApplication.getStringRes(R.string.singing);
            backgroundRes = R.drawable.shape_r9_singing;
            color = Color.parseColor("#FF4C50");
        }else if (song.isLoaded()){
            status = HSingApplication.getStringRes(R.string.song_loading);
            backgroundRes = R.drawable.shape_r9_song_loading;
            color = Color.parseColor("#8c8995");
        }else {
            status = null;
            // A zero background marks "no status", which selects the delete-button branch below.
            backgroundRes = color = 0;
        }

        // The badge and the delete button are never shown together: any status hides the delete
        // button, and no status hides the badge.
        if (backgroundRes != 0){
            baseHolder.setText2(R.id.tv_song_statu, status);
            baseHolder.setTextColor2(R.id.tv_song_statu, color);
            baseHolder.setBackgroundRes(R.id.tv_song_statu, backgroundRes);

            baseHolder.setVisibility(R.id.iv_song_delete, View.GONE);
            baseHolder.setVisibility(R.id.tv_song_statu, View.VISIBLE);
        }else{
            baseHolder.setVisibility(R.id.iv_song_delete, View.VISIBLE);
            baseHolder.setVisibility(R.id.tv_song_statu, View.GONE);
        }
    }
}
