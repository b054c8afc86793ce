/*
 * Lazy-loading MVP page: the presenter loads pages and calls back showMySing, onJoinSuccess,
 * onLeaveSuccess, onSingDeleted or showErrorMessage, each of which updates the adapter. A refresh
 * or the first visible load asks for the first page with false, and load-more asks for the next
 * with true. Playback is tracked in playingInfo, whose isPlayIng flag is cleared when another row
 * starts, the song ends or that row is deleted.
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
import com.km.leadsinger.contract.MyLeadSingerContract;
import com.km.leadsinger.contract.impl.MyleadSingerPresenter;
import com.km.leadsinger.entity.SelfSingInfo;
import com.km.leadsinger.ui.adapter.MyLeadSingerAdapter;
import com.km.live.R;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.WrapContentLinearLayoutManager;

import java.util.List;

/**
 * 我的领唱: the user's own lead songs, paged. A row plays or stops its song, likes or unlikes it,
 * and its menu deletes it.
 */
public class MyLeadSingerFragment extends BaseLazyLoadMVPFragment<MyLeadSingerContract.IPresenter> implements SwipeRefreshLayout.OnRefreshListener,
        BaseRecyAdapter.OnItemClickListener, MyLeadSingerContract.IView, OnLoadMoreListener {
    SwipeRefreshLayout refreshLayout;
    NoDataView2 noDataView;
    RecyclerView recyclerView;
    MyLeadSingerAdapter myLeadSingerAdapter;
    /**
     * The row whose song is playing, or null; kept so its flag can be cleared without searching
     * the list.
     */
    SelfSingInfo playingInfo;

    public static MyLeadSingerFragment newInstance() {
        MyLeadSingerFragment fragment = new MyLeadSingerFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public MyLeadSingerContract.IPresenter createPresenter() {
        return new MyleadSingerPresenter();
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
        recyclerView.setAdapter(myLeadSingerAdapter = new MyLeadSingerAdapter());
        myLeadSingerAdapter.setOnLoadMoreListener(this);
        myLeadSingerAdapter.setOnItemClickListener(this);
    }

    @Override
    public void showMySing(boolean isAppend, List<SelfSingInfo> list) {
        refreshLayout.setRefreshing(false);
        if (isAppend) {
            myLeadSingerAdapter.addData(list);
        } else {
            myLeadSingerAdapter.setData(list);
            if (list.isEmpty()) {
                noDataView.showEmpty(R.drawable.lead_singer_rank_empty, R.string.no_data);
            } else {
                noDataView.setVisibility(View.GONE);
            }
        }
        // Any non-empty page keeps load-more on, so paging stops only on an empty page: a last
        // page of 3 items still triggers one more request, which returns empty and turns it off.
        myLeadSingerAdapter.setHasMore(!list.isEmpty());
    }

    @Override
    public void onItemClick(BaseRecyAdapter adapter, View view, int position) {
        SelfSingInfo info = (SelfSingInfo) myLeadSingerAdapter.getItem(position);
        if (info == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.ivMenu:
                presenter.deleteSing(info);
                break;
            case R.id.ivPlay:
                if (info.isPlayIng) {
                    stopPlayer();
                    info.isPlayIng = false;
                    playingInfo = null;
                } else {
                    // Starting a row clears the flag of the row started before, so only the new
                    // row is drawn as playing.
                    if (playingInfo != null) {
                        playingInfo.isPlayIng = false;
                    }
                    playSongLooped((int) info.id, info.path, false);
                    info.isPlayIng = true;
                    playingInfo = info;
                }
                // Whole list redrawn, since up to two rows changed their play state.
                myLeadSingerAdapter.notifyDataSetChanged();
                break;
            case R.id.tvLike:
                // like_flag 1 means liked, so the tap asks to undo it, otherwise to like; the row
                // itself changes only when the success callback arrives.
                if (info.like_flag == 1) {
                    presenter.leaveSing(String.valueOf(info.uid), String.valueOf(info.id));
                } else {
                    presenter.joinSing(String.valueOf(info.uid), String.valueOf(info.id));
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
     * Matches rows by the string form of id against musicId and changes only rows whose flag
     * differs, so a repeated callback does not count twice; a liked row with 5 likes and a leave
     * success ends with flag 0 and 4 likes.
     */
    private void updateLike(String musicId, int likeFlag) {
        for (Object o : myLeadSingerAdapter.getData()) {
            SelfSingInfo info = (SelfSingInfo) o;
            if (String.valueOf(info.id).equals(musicId) && info.like_flag != likeFlag) {
                info.like_flag = likeFlag;
                info.likes += likeFlag == 1 ? 1 : -1;
            }
        }
        myLeadSingerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSingDeleted(SelfSingInfo info) {
        // Deleting the playing row stops the player first, so playback and playingInfo do not
        // outlive the row.
        if (info == playingInfo) {
            stopPlayer();
            playingInfo = null;
        }
        myLeadSingerAdapter.removeData(info);
    }

    @Override
    public void onCompletion2() {
        if (playingInfo != null) {
            playingInfo.isPlayIng = false;
            playingInfo = null;
            myLeadSingerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void lazyLoad(boolean isFirst, boolean visible) {
        // Loads on first visibility, and again whenever the page turns visible with an empty list,
        // for example after a failed first load.
        if ((isFirst || myLeadSingerAdapter.getDataCount() == 0) && visible) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(true);
        presenter.loadMySing(false);
    }

    @Override
    public void onLoadMore() {
        presenter.loadMySing(true);
    }

    @Override
    public void showErrorMessage(String msg) {
        // Any presenter error ends the refresh spinner and marks load-more failed, whether the
        // failing request was a refresh or a next page; an empty message skips the toast.
        super.showErrorMessage(msg);
        refreshLayout.setRefreshing(false);
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        }
        myLeadSingerAdapter.loadMoreFail();
    }
}
