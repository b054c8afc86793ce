/*
 * Shows a room ranking list for one ranking type inside a lazily loaded MVP fragment, plus a
 * header row built from the first entry of a second list. The type given to newInstance is stored
 * in the arguments and handed to RankInRoomPresenter when the base class asks for a presenter. The
 * first time the page becomes visible, lazyLoad clears the adapter and asks the presenter for the
 * first page, and reaching the end of the list asks for more. The presenter answers through
 * showRankList, which appends rows and fills the header, and showTopThree, which puts entries
 * ahead of the rows already held.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.km.base.ui.BaseLazyLoadMVPFragment;
import com.km.base.ui.IPresenter;
import com.km.live.R;
import com.km.rank.contract.RoomRankContract;
import com.km.rank.entity.RoomRankInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.adapter.RankInRoomAdapter;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.presenter.RankInRoomPresenter;
import com.quavovo.hsing.utils.Utils;

import java.util.List;

public class RankInRoomFragment extends BaseLazyLoadMVPFragment implements View.OnClickListener, RoomRankContract.IView, IAdapterViewSubViewOnClickListener,OnLoadMoreListener {
    RecyclerView recyclerView;
    RankInRoomAdapter adapter;

    @Override
    public IPresenter createPresenter() {
        // Delegates to getPresenter, which builds a new RankInRoomPresenter while the base class's
        // presenter field is still null.
        return getPresenter();
    }

    public static RankInRoomFragment newInstance(@IntRange int type) {
        Bundle args = new Bundle();
        RankInRoomFragment fragment = new RankInRoomFragment();
        args.putInt("param_type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns the existing presenter cast to the contract type once it is set. Otherwise it
     * creates one from the "param_type" argument, falling back to 0 when there are no arguments.
     * It does not assign the field, so every call made before the field is set yields a separate
     * instance.
     */
    public RoomRankContract.IPresenter getPresenter() {
        if (presenter != null) {
            return (RoomRankContract.IPresenter) presenter;
        }
        int type = 0;
        if (getArguments() != null) {
            type = getArguments().getInt("param_type", 0);
        }
        return new RankInRoomPresenter(type);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rank_fragment_rank_in_room, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rankText = (TextView) view.findViewById(R.id.tvRanking);
        avatarImage = (ImageView) view.findViewById(R.id.ivAvater);
        roomNameText= (TextView) view.findViewById(R.id.tvRoomName);
        roomLevelText= (TextView) view.findViewById(R.id.tvRoomLevel);
        userNameText = (TextView) view.findViewById(R.id.tvUserName);
        hotText = (TextView) view.findViewById(R.id.tvHot);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new RankInRoomAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this);
        adapter.setSubViewListener(this);
        selfLayout=view.findViewById(R.id.layoutSelf);
    }

    /**
     * Passes true so the presenter continues from the rows already loaded instead of starting
     * over, as the initial load does with false.
     */
    @Override
    public void onLoadMore() {
        ((RoomRankContract.IPresenter)presenter).loadRank(true);
    }

    @Override
    protected void lazyLoad(boolean isVisible, boolean isFirstVisible) {
        // Runs only on the first visible moment; clearing first makes the initial request start
        // from an empty adapter, and later visibility changes trigger nothing.
        if (isVisible && isFirstVisible) {
            adapter.clearData();
            ((RoomRankContract.IPresenter)presenter).loadRank(false);
        }
    }

    TextView rankText,roomNameText,userNameText,roomLevelText,hotText;
    ImageView avatarImage;
    View selfLayout;
    @Override
    public void showRankList(List<RoomRankInfo> rankList, List<RoomRankInfo> roomAllRanks) {
        // An empty page marks the end, so the adapter stops asking for more; any non-empty page
        // keeps load-more on.
        adapter.setHasMore(!rankList.isEmpty());
        adapter.addData(rankList);

        // Only the first element of roomAllRanks feeds the header; an empty list hides the header
        // layout instead.
        if (roomAllRanks.size() > 0) {
            RoomRankInfo myInfo = roomAllRanks.get(0);
            ImageLoader.getInstance().displayImage(myInfo.pic_url, avatarImage);
            roomNameText.setText(myInfo.rname);
            userNameText.setText(myInfo.nick);
            hotText.setText(Utils.formatCount(myInfo.popular));
            rankText.setText(Utils.formatRank(myInfo.rank));
            // Keeps the displayed entry attached to the avatar view under the R.id.my key.
            avatarImage.setTag(R.id.my, myInfo);

            // Level text and badge are only set when level info exists, so a missing one leaves
            // whatever the views showed before.
            if(myInfo.getLevelInfo() != null) {
                int level = myInfo.getLevelInfo().level;
                roomLevelText.setText("LV" + level);
                // Badge by range: 1–10 bg1, 11–15 bg2, 16–20 bg3, 21–25 bg4, 26–29 bg5, and
                // anything else (0, negatives, 30 or more) bg6. For example, level 18 fails the
                // first two tests and gets bg3.
                if (level > 0 && level <= 10) {
                    roomLevelText.setBackgroundResource(R.drawable.shape_room_level_bg1);
                } else if (level > 10 && level <= 15) {
                    roomLevelText.setBackgroundResource(R.drawable.shape_room_level_bg2);
                } else if (level > 15 && level <= 20) {
                    roomLevelText.setBackgroundResource(R.drawable.shape_room_level_bg3);
                } else if (level > 20 && level <= 25) {
                    roomLevelText.setBackgroundResource(R.drawable.shape_room_level_bg4);
                } else if (level > 25 && level <= 29) {
                    roomLevelText.setBackgroundResource(R.drawable.shape_room_level_bg5);
                } else {
                    roomLevelText.setBackgroundResource(R.drawable.shape_room_level_bg6);
                }
            }

        } else {
            selfLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showTopThree(List<RoomRankInfo> topThree) {
        // Nothing to insert, so the current rows stay as they are.
        if (topThree.size() < 1) {
            return;
        }
        // Prepends the top entries to the adapter's current list and passes it back through
        // setData so the leaders show first.
        List<RoomRankInfo > ranks = adapter.getData();
        ranks.addAll(0, topThree);
        adapter.setData(ranks);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onSubViewClick(int viewId, int position) {

    }
}
