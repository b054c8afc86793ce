/*
 * Binds rows of a room ranking list; each row shows a rank number, a top-three trophy image, a
 * nickname, an avatar, a formatted score and a horizontal strip of badges. onCreateItemViewHolder
 * builds each row once, with its own nested badge adapter, and bindItem later refills that strip
 * with the current row's user. The boss badge appears only on the rank-1 row when rankType is 1,
 * and a tap on it is passed to bossListener. Tapping the avatar opens the user's space screen.
 */
package com.km.kroom.ui.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.km.kroom.entity.UserTitleInfo;
import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.image.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.adapter.BasicLoadMoreRecyclerAdapter;
import com.quavovo.hsing.model.RoomUserRankInfo;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class RankInUserAdapter extends BasicLoadMoreRecyclerAdapter<RoomUserRankInfo> {
    /**
     * Read when the tap happens rather than when the holder is built, so it can be set or replaced
     * after rows exist; while it is null, boss badge taps are ignored.
     */
    public OnBossListener bossListener;
    /**
     * Only the value 1 changes behaviour here: it makes the rank-1 row carry the boss badge.
     */
    public int rankType;

    public RankInUserAdapter(int rankType) {
        this.rankType = rankType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int i) {
        // Lets rows draw outside their own bounds instead of being clipped by the list.
        parent.setClipChildren(false);
        BaseViewHolder holder = new BaseViewHolder(parent, R.layout.rank_recy_item_rank_in_user);
        RecyclerView recyclerView = (RecyclerView) holder.findView(R.id.recyclerViewLV);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(parent.getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        UserTitleAdapter titleAdapter = new UserTitleAdapter();
        // Badges are told apart by their icon resource, so only the entry whose icon is
        // ic_user_boss reacts; level and medal badges in the same strip do nothing on tap.
        titleAdapter.onItemClickListener = (adapter, v, position) -> {
            if(((UserTitleInfo) titleAdapter.dataList.get(position)).icon == R.drawable.ic_user_boss){
                if(bossListener != null){
                    bossListener.onBossClick(v);
                }
            }
        };
        recyclerView.setAdapter(titleAdapter);
        return holder;
    }

    @Override
    public void bindItem(final RecyclerView.ViewHolder holder, int position) {
        BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
        final RoomUserRankInfo item = getItem(position);
        // Visibility is reset on every bind because holders are recycled; the default branch below
        // hides iv_top again for ranks past 3.
        baseViewHolder.findView(R.id.iv_rank).setVisibility(View.GONE);
        baseViewHolder.findView(R.id.iv_top).setVisibility(View.VISIBLE);
        baseViewHolder.findView(R.id.tvRanking).setVisibility(View.VISIBLE);

        baseViewHolder.setText2(R.id.tvRanking, Utils.formatRank(item.getRank()));
        baseViewHolder.setText2(R.id.tvUserName, item.getNick());
        ImageLoader.Holder.INSTANCE.loader.displayImage(item.getAvatar(), (ImageView) baseViewHolder.findView(R.id.ivAvater));
        ArrayList<UserTitleInfo> userTitleInfos = new ArrayList<>();
        // Badges keep their insertion order: for rank 1 with rankType 1 the boss badge comes
        // first, then the level icon, then each medal in list order. A row ranked 4 with no level
        // icon and no medals gets an empty strip.
        switch (item.getRank()) {
            case 1:
                baseViewHolder.setImageRes(R.id.iv_top, R.drawable.top_1_44);
                if(rankType == 1){
                    userTitleInfos.add(new UserTitleInfo(R.drawable.ic_user_boss, R.drawable.bg_user_rank_boss, HSingApplication.getStringRes(R.string.boss_arrived)));
                }
                break;
            case 2:
                baseViewHolder.setImageRes(R.id.iv_top, R.drawable.top_2_44);
                break;
            case 3:
                baseViewHolder.setImageRes(R.id.iv_top, R.drawable.top_3_44);
                break;
            default:
                baseViewHolder.findView(R.id.iv_top).setVisibility(View.GONE);
                break;
        }

        // 等级
        int level = Utils.parseIntSafe(item.getLevel());
        int levelId = Utils.getLevelIconRes(level);
        // A level whose icon lookup returns 0 or less adds no badge.
        if (levelId > 0) {
            userTitleInfos.add(new UserTitleInfo(2, Integer.valueOf(levelId)));
        }
        // 勋章
        List<String> medals = item.getMedal();
        if (medals != null){
            for(int i = 0; i < medals.size(); ++i)
            {
                userTitleInfos.add(new UserTitleInfo(2, medals.get(i)));
            }
        }
        ((UserTitleAdapter)((RecyclerView)baseViewHolder.findView(R.id.recyclerViewLV)).getAdapter()).setData(userTitleInfos);
        baseViewHolder.setText2(R.id.tvHot, Utils.formatCount(item.getScore()));
        baseViewHolder.setOnClickListener(R.id.ivAvater, new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                Intent userSpaceActivity = new Intent(context, UserSpaceActivity.class);
                userSpaceActivity.putExtra("key_uid", item.getUid());
                context.startActivity(userSpaceActivity);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    public interface OnBossListener {
        void onBossClick(View clickView);
    }
}
