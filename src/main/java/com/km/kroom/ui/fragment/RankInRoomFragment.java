/*
 * Shows a room ranking list, with the viewer's own entry in a separate layout. It is the view side
 * of RoomRankContract, backed by RankInRoomPresenter. newInstance stores the rank type in the
 * arguments, and createPresenter reads it to build the presenter. lazyLoad resets the list and
 * requests the first page; the adapter's load-more callback requests later pages. showRankList
 * appends a page and fills the self row, and showTopThree inserts entries at the head. These
 * callbacks use the adapter and views set up in onViewCreated, so they need it to have run first.
 */
package com.km.kroom.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.km.base.ui.BaseLazyLoadMVPFragment;
import com.km.base.ui.IPresenter;
import com.km.kroom.ui.adapter.RankInRoomAdapter;
import com.km.live.R;
import com.km.rank.contract.RoomRankContract;
import com.km.rank.entity.RoomRankInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.image.ImageLoader;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.presenter.RankInRoomPresenter;
import com.quavovo.hsing.utils.Utils;

import java.util.List;

public class RankInRoomFragment extends BaseLazyLoadMVPFragment implements RoomRankContract.IView,
        OnLoadMoreListener,IAdapterViewSubViewOnClickListener,View.OnClickListener{

    public TextView rankingText;
    public ImageView avatarView;
    public TextView userNameText;
    public TextView roomNameText;
    public TextView levelText;
    public TextView hotText;
    public View selfLayout;

    public RankInRoomAdapter rankAdapter;
    public RecyclerView recyclerView;



    public static RankInRoomFragment newInstance(int type) {
        Bundle args = new Bundle();
        RankInRoomFragment fragment = new RankInRoomFragment();
        args.putInt("param_type",type);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public IPresenter createPresenter() {
        // Missing arguments or a missing key fall back to type 0.
        int type = 0;
        if (getArguments() != null) {
            type = getArguments().getInt("param_type", 0);
        }
        return new RankInRoomPresenter(type);
    }

    public void onTabSelected(int position) {

    }


    @Override
    protected void lazyLoad(boolean result, boolean isLoadMore) {
        // The list resets only when both flags are true. It is cleared before loadRank(false) so
        // the fresh first page is not appended to old rows.
        if (result && isLoadMore) {
            rankAdapter.clearData();
            ((RoomRankContract.IPresenter) presenter).loadRank(false);
        }
    }

    @Override
    public void onLoadMore() {
        ((RoomRankContract.IPresenter) presenter).loadRank(true);
    }

    @Override
    public void showTopThree(List<RoomRankInfo> info) {
        // An empty list returns early. Otherwise the entries go in at index 0, ahead of rows
        // already loaded: three entries plus ten existing rows give thirteen, with the three
        // first.
        if (info.size() < 1) {
            return;
        }
        List<RoomRankInfo> rankInfoList = rankAdapter.items;
        rankInfoList.addAll(0, info);
        rankAdapter.setData(rankInfoList);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Only forwards the click to SensorsData tracking.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onSubViewClick(int position, int progress) {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rank_fragment_rank_in_room, container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rankingText = view.findViewById(R.id.tvRanking);
        avatarView = view.findViewById(R.id.ivAvater);
        roomNameText = view.findViewById(R.id.tvRoomName);
        levelText = view.findViewById(R.id.tvRoomLevel);
        userNameText = view.findViewById(R.id.tvUserName);
        hotText = view.findViewById(R.id.tvHot);

        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        rankAdapter = new RankInRoomAdapter();
        recyclerView.setAdapter(rankAdapter);

        rankAdapter.loadMoreListener = this;
        // Load-more and the footer are on and the header is off, so paging is driven by onLoadMore
        // above.
        rankAdapter.loadMoreEnabled = true;
        rankAdapter.footerEnabled = true;
        rankAdapter.headerEnabled = false;
        rankAdapter.subViewClickListener = this;
        selfLayout = view.findViewById(R.id.layoutSelf);
    }

    @Override
    public void showRankList(List<RoomRankInfo> info, List<RoomRankInfo> myInfo) {

        // A non-empty page passes true to setHasMore and an empty page passes false. The page is
        // appended either way.
        boolean isNoData = !info.isEmpty();
        rankAdapter.setHasMore(isNoData);
        rankAdapter.addData(info);

        // Only the first element of myInfo fills the self row; an empty myInfo hides the row.
        if (myInfo.size() > 0) {
            RoomRankInfo roomRankInfo = myInfo.get(0);

            ImageLoader.Holder.INSTANCE.loader.displayImage(roomRankInfo.pic_url, avatarView);
            roomNameText.setText(roomRankInfo.rname);
            userNameText.setText(roomRankInfo.nick);
            hotText.setText(Utils.formatCount(roomRankInfo.popular));
            rankingText.setText(Utils.formatRank(roomRankInfo.rank));
            avatarView.setTag(R.id.my, roomRankInfo);

            // A null level info leaves the level text and its background unchanged.
            if (roomRankInfo.getLevelInfo() != null) {
                int lv = roomRankInfo.getLevelInfo().level;
                levelText.setText("LV" + lv);
                // Levels 1–10, 11–15, 16–20, 21–25 and 26–29 map to backgrounds 1 to 5. For
                // example, level 12 gets bg2, while 0, negatives and anything above 29 get bg6.
                if (lv > 0 && lv <= 10) {
                    levelText.setBackgroundResource(R.drawable.shape_room_level_bg1);
                } else if (lv > 10 && lv <= 15) {
                    levelText.setBackgroundResource(R.drawable.shape_room_level_bg2);
                } else if (lv > 15 && lv <= 20) {
                    levelText.setBackgroundResource(R.drawable.shape_room_level_bg3);
                } else if (lv > 20 && lv <= 25) {
                    levelText.setBackgroundResource(R.drawable.shape_room_level_bg4);
                } else if (lv > 25 && lv <= 29) {
                    levelText.setBackgroundResource(R.drawable.shape_room_level_bg5);
                } else {
                    levelText.setBackgroundResource(R.drawable.shape_room_level_bg6);
                }

            }
        } else {
            selfLayout.setVisibility(View.GONE);
        }
    }
}
