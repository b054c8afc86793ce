/*
 * Binds room ranking rows in a load-more list. Each row shows a medal or formatted rank, the room
 * image, room and user names, popularity and a level badge. Tapping the image posts an event on
 * the app event bus carrying that room's id, unless it is the room already open. Ranks 1 to 3 use
 * medal drawables; other ranks hide the medal view and show text instead.
 */
package com.km.kroom.ui.adapter;

import JNI.pack.KRoomJNI;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.km.live.R;
import com.km.rank.entity.RoomRankInfo;
import com.sq.image.ImageLoader;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.adapter.BasicLoadMoreRecyclerAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.utils.Utils;

public class RankInRoomAdapter extends BasicLoadMoreRecyclerAdapter<RoomRankInfo> {
  @Override
  public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
    return new BaseViewHolder(parent, R.layout.rank_recy_item_rank_in_room);
  }

  @Override
  public void bindItem(RecyclerView.ViewHolder holder, int position) {
    BaseViewHolder viewHolder = (BaseViewHolder) holder;
    final RoomRankInfo rankInfo = getItem(position);
    viewHolder.findView(R.id.iv_rank).setVisibility(View.VISIBLE);
    viewHolder.findView(R.id.tvRanking).setVisibility(View.GONE);
    // Both rank views are reset first because holders are recycled; each branch then leaves
    // exactly one of them visible.
    switch (rankInfo.rank){
      case 1:
        viewHolder.setImageRes(R.id.iv_rank, R.drawable.room_rank_top_one);
        break;
      case 2:
        viewHolder.setImageRes(R.id.iv_rank, R.drawable.room_rank_top_two);
        break;
      case 3:
        viewHolder.setImageRes(R.id.iv_rank, R.drawable.room_rank_top_three);
        break;
      default:
        viewHolder.findView(R.id.iv_rank).setVisibility(View.GONE);
        viewHolder.findView(R.id.tvRanking).setVisibility(View.VISIBLE);
        viewHolder.setText2(R.id.tvRanking, Utils.formatRank(rankInfo.rank));
        break;
    }

    ImageLoader imageLoader = ImageLoader.Holder.INSTANCE;
    imageLoader.loader.displayImage(rankInfo.pic_url, (ImageView) viewHolder.findView(R.id.ivAvater));
    viewHolder.setText2(R.id.tvRoomName, rankInfo.rname);
    viewHolder.setText2(R.id.tvUserName, rankInfo.nick);
    viewHolder.setText2(R.id.tvHot, Utils.formatCount(rankInfo.popular));
    // Badge bands are 1-10, 11-15, 16-20, 21-25 and 26-29, with 0, negatives and 30 or more all
    // taking the sixth style, e.g. level 27 gets bg5; with no level info the badge keeps whatever
    // the recycled holder last showed.
    if (rankInfo.getLevelInfo() != null) {
      int level = rankInfo.getLevelInfo().level;
      viewHolder.setText2(R.id.tvRoomLevel, "LV"+level);
      if (level > 0 && level <= 10){
        viewHolder.setBackgroundRes(R.id.tvRoomLevel, R.drawable.shape_room_level_bg1);
      }else if (level > 10 && level <= 15) {
        viewHolder.setBackgroundRes(R.id.tvRoomLevel, R.drawable.shape_room_level_bg2);
      }else if (level > 15 && level <= 20) {
        viewHolder.setBackgroundRes(R.id.tvRoomLevel, R.drawable.shape_room_level_bg3);
      }else if (level > 20 && level <= 25) {
        viewHolder.setBackgroundRes(R.id.tvRoomLevel, R.drawable.shape_room_level_bg4);
      }else if (level > 25 && level <= 29) {
        viewHolder.setBackgroundRes(R.id.tvRoomLevel, R.drawable.shape_room_level_bg5);
      }else {
        viewHolder.setBackgroundRes(R.id.tvRoomLevel, R.drawable.shape_room_level_bg6);
      }
    }
    viewHolder.setOnClickListener(R.id.ivAvater,new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The event is posted only when the current room is known and its id differs from the
        // row's rid, so tapping the room already open does nothing.
        KRoomInfo kRoomInfo = KRoomJNI.fetchRoomInfo();
        if (rankInfo != null && kRoomInfo != null) {
          if (rankInfo.rid != kRoomInfo.getRoomId()) {
            Bundle b = new Bundle();
            b.putInt("extra_kroom_id", rankInfo.rid);
            EventBus.Event event = new EventBus.Event(6601);
            event.extra = b;
            EventBus.getInstance().post(event);
          }
        }
      }
    });
  }
}
