/*
 * Shows room popularity rankings in a load-more RecyclerView, reading items through the base
 * adapter's getItem. Each bind sets the rank badge (a medal image for ranks 1 to 3, formatted text
 * otherwise), the room cover, the room name and a nickname, a formatted heat count, and a level
 * tag whose background depends on the level band. Tapping the cover asks the native room layer for
 * the current room and, if the ranked room is a different one, posts an event carrying that room's
 * id on the app's event bus.
 */
package com.quavovo.hsing.adapter;

import JNI.pack.KRoomJNI;

import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.km.live.R;
import com.km.rank.entity.RoomRankInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.utils.Utils;

public class RankInRoomAdapter extends BasicLoadMoreRecyclerAdapter<RoomRankInfo> {

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int type) {
        return new BaseViewHolder(parent, R.layout.rank_recy_item_rank_in_room);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int itemPos) {
        BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
        final RoomRankInfo rankInfo = getItem(itemPos);
        // Both badge views are reset on every bind because holders are recycled between top-three
        // and lower ranks.
        baseViewHolder.findView(R.id.iv_rank).setVisibility(View.VISIBLE);
        baseViewHolder.findView(R.id.tvRanking).setVisibility(View.GONE);
        switch (rankInfo.rank) {
            case 1:
                baseViewHolder.setImageRes(R.id.iv_rank, R.drawable.room_rank_top_one);
                break;
            case 2:
                baseViewHolder.setImageRes(R.id.iv_rank, R.drawable.room_rank_top_two);
                break;
            case 3:
                baseViewHolder.setImageRes(R.id.iv_rank, R.drawable.room_rank_top_three);
                break;
            // Any rank other than 1, 2 or 3, including 0 or negatives, swaps the image for text
            // from Utils.formatRank.
            default:
                baseViewHolder.findView(R.id.iv_rank).setVisibility(View.GONE);
                baseViewHolder.findView(R.id.tvRanking).setVisibility(View.VISIBLE);
                baseViewHolder.setText2(R.id.tvRanking, Utils.formatRank(rankInfo.rank));
                break;
        }

        ImageLoader.getInstance().displayImage(rankInfo.pic_url, ((ImageView) baseViewHolder.findView(R.id.ivAvater)));

        baseViewHolder.setText2(R.id.tvRoomName, rankInfo.rname);
        baseViewHolder.setText2(R.id.tvUserName, rankInfo.nick);
        baseViewHolder.setText2(R.id.tvHot, Utils.formatCount(rankInfo.popular));


        if (rankInfo.getLevelInfo() != null) {
            int level = rankInfo.getLevelInfo().level;
            baseViewHolder.setText2(R.id.tvRoomLevel, "LV" + level);
            // Bands are 1-10, 11-15, 16-20, 21-25 and 26-29; anything else, including 0, negatives
            // and 30 or more, gets the last background. For example level 18 gets the third
            // background.
            if (level > 0 && level <= 10) {
                baseViewHolder.setBackgroundRes(R.id.tvRoomLevel, R.drawable.shape_room_level_bg1);
            } else if (level > 10 && level <= 15) {
                baseViewHolder.setBackgroundRes(R.id.tvRoomLevel, R.drawable.shape_room_level_bg2);
            } else if (level > 15 && level <= 20) {
                baseViewHolder.setBackgroundRes(R.id.tvRoomLevel, R.drawable.shape_room_level_bg3);
            } else if (level > 20 && level <= 25) {
                baseViewHolder.setBackgroundRes(R.id.tvRoomLevel, R.drawable.shape_room_level_bg4);
            } else if (level > 25 && level <= 29) {
                baseViewHolder.setBackgroundRes(R.id.tvRoomLevel, R.drawable.shape_room_level_bg5);
            } else {
                baseViewHolder.setBackgroundRes(R.id.tvRoomLevel, R.drawable.shape_room_level_bg6);
            }
        }
        baseViewHolder.setOnClickListener(R.id.ivAvater, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read when tapped rather than at bind time, so the check uses the room the native
                // layer reports at that moment.
                KRoomInfo mRoom = KRoomJNI.fetchRoomInfo();
                // No event is posted when there is no current room or when the ranked room is the
                // current one.
                if (rankInfo != null && mRoom != null && rankInfo.rid != mRoom.getRoomId()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("extra_kroom_id", rankInfo.rid);
                    EventBus.Event event = new EventBus.Event(6601);
                    event.extra = bundle;
                    EventBus.getInstance().post(event);
                }
            }
        });
    }
}
