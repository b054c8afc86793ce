/*
 * Lazy-loading MVP page for one lead song, built from a type and a torrent id stored in its
 * arguments, which go to both the presenter and the adapter. The presenter pages the singers into
 * showRank and reports likes through onJoinSuccess and onLeaveSuccess, which adjust the matching
 * rows. Playback is tracked in playingInfo, the row whose isPlayIng flag was last set, cleared on
 * stop or when the song ends.
 */
package com.km.leadsinger.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.km.base.ui.BaseLazyLoadMVPFragment;
import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.leadsinger.contract.RankContract;
import com.km.leadsinger.contract.impl.RankPresenter;
import com.km.leadsinger.entity.SingUserInfo;
import com.km.leadsinger.ui.adapter.RankAdapter;
import com.km.live.R;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.utils.NewFocusFansUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.WrapContentLinearLayoutManager;

import java.util.List;

/**
 * The singers of one lead song (type 0 month, 1 newest, 2 total), paged. A row plays or stops the
 * singer's version, opens the singer's space, follows the singer, or likes the version.
 */
public class RankFragment extends BaseLazyLoadMVPFragment<RankContract.IPresenter> implements SwipeRefreshLayout.OnRefreshListener,
        BaseRecyAdapter.OnItemClickListener, RankContract.IView, OnLoadMoreListener {
    SwipeRefreshLayout refreshLayout;
    NoDataView2 noDataView;
    RecyclerView recyclerView;
    RankAdapter rankAdapter;
    /**
     * The row whose version is playing, or null; lets a new play clear the old row's flag without
     * a search.
     */
    SingUserInfo playingInfo;

    /**
     * The arguments are read back in createPresenter and onViewCreated, so the fragment must be
     * made through this method or be given both keys.
     */
    public static RankFragment newInstance(int type, String torrentId) {
        Bundle args = new Bundle();
        args.putInt("param_type", type);
        args.putString("param_torrent_id", torrentId);
        RankFragment fragment = new RankFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public RankContract.IPresenter createPresenter() {
        // The presenter is built from the saved arguments, so the same type and torrent id apply
        // after the fragment is recreated.
        return new RankPresenter(getArguments().getInt("param_type"), getArguments().getString("param_torrent_id"));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_swipe_recyclerview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        noDataView = view.findViewById(R.id.noDataView);
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        // The adapter also gets the type, so rows can differ between the month, newest and total
        // lists.
        recyclerView.setAdapter(rankAdapter = new RankAdapter(getArguments().getInt("param_type")));
        rankAdapter.setOnLoadMoreListener(this);
        rankAdapter.setOnItemClickListener(this);
    }

    @Override
    public void showRank(boolean isAppend, List<SingUserInfo> list) {
        // isAppend true adds the page below; false replaces the list and switches the empty view.
        refreshLayout.setRefreshing(false);
        if (isAppend) {
            rankAdapter.addData(list);
        } else {
            rankAdapter.setData(list);
            if (list.isEmpty()) {
                noDataView.showEmpty(R.drawable.lead_singer_rank_empty, R.string.no_data);
            } else {
                noDataView.setVisibility(View.GONE);
            }
        }
        // Only an empty page turns load-more off, so a final short page still leads to one more
        // request.
        rankAdapter.setHasMore(!list.isEmpty());
    }

    @Override
    public void onItemClick(BaseRecyAdapter adapter, View view, int position) {
        SingUserInfo info = (SingUserInfo) rankAdapter.getItem(position);
        if (info == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.ivPlay:
                if (info.isPlayIng) {
                    stopPlayer();
                    info.isPlayIng = false;
                    playingInfo = null;
                } else {
                    // Clears the flag of the row played before so only the new row is drawn as
                    // playing.
                    if (playingInfo != null) {
                        playingInfo.isPlayIng = false;
                    }
                    playSongLooped(info.id, info.path, false);
                    info.isPlayIng = true;
                    playingInfo = info;
                }
                // Whole list redrawn since up to two rows changed play state.
                rankAdapter.notifyDataSetChanged();
                break;
            case R.id.ivAvater:
                // uid is held as a string here and parsed for the space screen and the follow call
                // below.
                UserSpaceActivity.start(getContext(), Utils.parseIntSafe(info.uid));
                break;
            case R.id.tvFollow:
                NewFocusFansUtil.getInstance().subscribe(Utils.parseIntSafe(info.uid), 3103);
                break;
            case R.id.tvLike:
                // like_flag 1 means liked, so the tap unlikes, otherwise it likes; uid is passed
                // as it is and the version id as a string, and the row changes only on the success
                // callback.
                if (info.like_flag == 1) {
                    presenter.leaveSing(info.uid, String.valueOf(info.id));
                } else {
                    presenter.joinSing(info.uid, String.valueOf(info.id));
                }
                break;
        }
    }

    @Override
    public void onJoinSuccess(String userId, String musicId) {
        updateLike(musicId, 1);
    }

    @Override
    public void onLeaveSuccess(String userId, String musicId) {
        updateLike(musicId, 0);
    }

    /**
     * Rows are matched by the string form of id, and only rows whose flag differs change, so a
     * repeated callback does not count twice; an unliked row with 0 likes and a join success ends
     * with flag 1 and 1 like.
     */
    private void updateLike(String musicId, int likeFlag) {
        for (Object o : rankAdapter.getData()) {
            SingUserInfo info = (SingUserInfo) o;
            if (String.valueOf(info.id).equals(musicId) && info.like_flag != likeFlag) {
                info.like_flag = likeFlag;
                info.likes += likeFlag == 1 ? 1 : -1;
            }
        }
        rankAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCompletion2() {
        if (playingInfo != null) {
            playingInfo.isPlayIng = false;
            playingInfo = null;
            rankAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void lazyLoad(boolean isFirst, boolean visible) {
        // Loads on first visibility and again whenever the page turns visible with an empty list.
        if ((isFirst || rankAdapter.getDataCount() == 0) && visible) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(true);
        presenter.loadRank(false);
    }

    @Override
    public void onLoadMore() {
        presenter.loadRank(true);
    }

    @Override
    public void showErrorMessage(String msg) {
        // Any presenter error ends the spinner and marks load-more failed, for a refresh as well
        // as a next page; an empty message skips the toast.
        super.showErrorMessage(msg);
        refreshLayout.setRefreshing(false);
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        }
        rankAdapter.loadMoreFail();
    }
}
