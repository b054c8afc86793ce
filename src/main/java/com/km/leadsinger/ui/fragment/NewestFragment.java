/*
 * Lazy-loading MVP page whose presenter fills the list through showNewest and reports failures
 * through showErrorMessage. A pull to refresh or the first visible load requests the first page
 * with false, and the adapter's load-more asks for the next with true. A row tap passes that row's
 * item to LeadSingerDetailsActivity.
 */
package com.km.leadsinger.ui.fragment;

import android.content.Intent;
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
import com.km.leadsinger.contract.NewestContract;
import com.km.leadsinger.contract.impl.NewestPresenter;
import com.km.leadsinger.entity.LeadSingerMusicInfo;
import com.km.leadsinger.ui.activity.LeadSingerDetailsActivity;
import com.km.leadsinger.ui.adapter.NewestAdapter;
import com.km.live.R;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.WrapContentLinearLayoutManager;

import java.io.Serializable;
import java.util.List;

/**
 * 最新: the newest lead songs, paged; a tap opens the song's details.
 */
public class NewestFragment extends BaseLazyLoadMVPFragment<NewestContract.IPresenter> implements SwipeRefreshLayout.OnRefreshListener,
        BaseRecyAdapter.OnItemClickListener, NewestContract.IView, OnLoadMoreListener {
    SwipeRefreshLayout refreshLayout;
    NoDataView2 noDataView;
    RecyclerView recyclerView;
    NewestAdapter newestAdapter;

    public static NewestFragment newInstance() {
        NewestFragment fragment = new NewestFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public NewestContract.IPresenter createPresenter() {
        return new NewestPresenter();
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
        recyclerView.setAdapter(newestAdapter = new NewestAdapter());
        newestAdapter.setOnLoadMoreListener(this);
        newestAdapter.setOnItemClickListener(this);
    }

    @Override
    public void showNewest(boolean isAppend, List<LeadSingerMusicInfo> list) {
        refreshLayout.setRefreshing(false);
        if (isAppend) {
            newestAdapter.addData(list);
        } else {
            newestAdapter.setData(list);
            if (list.isEmpty()) {
                noDataView.showEmpty(R.drawable.lead_singer_rank_empty, R.string.no_data);
            } else {
                noDataView.setVisibility(View.GONE);
            }
        }
        // Load-more stays on after any non-empty page and goes off only after an empty one, so a
        // short last page still costs one more request.
        newestAdapter.setHasMore(!list.isEmpty());
    }

    @Override
    protected void lazyLoad(boolean isFirst, boolean visible) {
        // Loads on first visibility, and again when the page becomes visible with no rows, which
        // retries after a failed or empty first load.
        if ((isFirst || newestAdapter.getDataCount() == 0) && visible) {
            onRefresh();
        }
    }

    @Override
    public void onItemClick(BaseRecyAdapter adapter, View view, int position) {
        Intent intent = new Intent(getContext(), LeadSingerDetailsActivity.class);
        // The tapped row's item goes whole as a Serializable extra under the key param_music.
        intent.putExtra("param_music", (Serializable) newestAdapter.getItem(position));
        ActivityUtil.startActivitySafely(getActivity(), intent);
    }

    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(true);
        presenter.loadNewest(false);
    }

    @Override
    public void onLoadMore() {
        presenter.loadNewest(true);
    }

    @Override
    public void showErrorMessage(String msg) {
        // Errors from either kind of request land here: the spinner stops, a non-empty message is
        // toasted, and load-more is marked failed so it can be retried.
        super.showErrorMessage(msg);
        refreshLayout.setRefreshing(false);
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        }
        newestAdapter.loadMoreFail();
    }
}
