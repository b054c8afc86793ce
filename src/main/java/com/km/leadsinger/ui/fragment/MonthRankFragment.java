/*
 * Shows the monthly rank list with pull-to-refresh and paging. onRefresh requests the first page
 * with loadMonthRank(false) and onLoadMore requests the next with true. Both answers arrive in
 * showMonthRank, which replaces or appends the adapter data. An empty first page swaps the list
 * for an empty view, and an empty page of either kind ends paging. Tapping an entry opens its
 * details, and the submit button opens the recording screen.
 */
package com.km.leadsinger.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.km.base.ui.BaseLazyLoadMVPFragment;
import com.km.base.ui.IPresenter;
import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.leadsinger.contract.MonthRankContract;
import com.km.leadsinger.contract.impl.MonthRankPresenter;
import com.km.leadsinger.entity.LeadSingerMusicInfo;
import com.km.leadsinger.ui.activity.LeadSingerDetailsActivity;
import com.km.leadsinger.ui.activity.LeadSingerVoiceActivity;
import com.km.leadsinger.ui.adapter.MonthRankAdapter;
import com.km.live.R;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.WrapContentLinearLayoutManager;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

/**
 * 月榜
 */
public class MonthRankFragment extends BaseLazyLoadMVPFragment<MonthRankContract.IPresenter> implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BaseRecyAdapter.OnItemClickListener, MonthRankContract.IView, OnLoadMoreListener {
    SwipeRefreshLayout refreshLayout;
    NoDataView2 noDataView;
    LoadingDialogView loadingView;
    RecyclerView recyclerView;
    MonthRankAdapter monthRankAdapter;

    @Override
    public MonthRankContract.IPresenter createPresenter() {
        return getMonthRankPresenter();
    }

    public static MonthRankFragment newInstance() {
        Bundle args = new Bundle();
        MonthRankFragment fragment = new MonthRankFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates the presenter on first use and stores it, so createPresenter and the later casts
     * share one instance.
     */
    public MonthRankContract.IPresenter getMonthRankPresenter() {
        if (presenter == null) {
            presenter = new MonthRankPresenter();
        }
        return presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lead_singer_fragment_month_rank, container, false);
        // 20 dp padding on left, top and right; the bottom stays 0.
        int padding = ViewUtil.dp2px(20.0f);
        view.setPadding(padding, padding, padding, 0);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tvSubmit = view.findViewById(R.id.tvSubmit);
        tvSubmit.setOnClickListener(this);
        tvSubmit.setText(getResString(R.string.lead_singer_make));
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        noDataView = view.findViewById(R.id.noDataView);
        loadingView = view.findViewById(R.id.loadingView);
        recyclerView = view.findViewById(R.id.recyclerview);
        // With clipping off, item content may draw outside its own bounds.
        recyclerView.setClipChildren(false);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        recyclerView.setAdapter(monthRankAdapter = new MonthRankAdapter());

        // The adapter calls back here to page and to open details.
        monthRankAdapter.setOnLoadMoreListener((OnLoadMoreListener) this);
        monthRankAdapter.setOnItemClickListener((BaseRecyAdapter.OnItemClickListener) this);
    }

    @Override
    public void showMonthRank(boolean isMore, List<LeadSingerMusicInfo> data) {
        // isMore appends a page. Otherwise the page replaces the list and decides between the list
        // and the empty view.
        if (isMore) {
            monthRankAdapter.addData((Collection) data);
        } else {
            monthRankAdapter.setData(data);
            if (data.isEmpty()) {
                noDataView.showEmpty(R.drawable.lead_singer_rank_empty, R.string.no_data);
                recyclerView.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                noDataView.hideView();
            }
        }
        // For either kind, an empty page calls loadMoreEnd(false) to stop paging, and a non-empty
        // one calls loadMoreComplete so the next page can load.
        if (data.isEmpty()) {
            monthRankAdapter.loadMoreEnd(false);
        } else {
            monthRankAdapter.loadMoreComplete();
        }
    }

    @Override
    protected void lazyLoad(boolean isFirst, boolean visible) {
        // Refreshes when visible on the first call, and again on any later visible call while the
        // list is still empty, such as after a failed first load.
        if (isFirst || monthRankAdapter.getItemCount() == 0) {
            if (visible) {
                onRefresh();
            }
        }
    }

    @Override
    public void onItemClick(BaseRecyAdapter adapter, View view, int position) {
        Intent intent = new Intent(getContext(), LeadSingerDetailsActivity.class);
        // The item is passed as a Serializable extra under "param_music" for the details screen.
        intent.putExtra("param_music", (Serializable) monthRankAdapter.getItem(position));
        ActivityUtil.startActivitySafely(getActivity(), intent);
    }

    @Override
    public void onRefresh() {
        // Shows the pull spinner whether the refresh came from a pull or from lazyLoad.
        refreshLayout.setRefreshing(true);
        ((MonthRankContract.IPresenter) presenter).loadMonthRank(false);
    }

    @Override
    public void onLoadMore() {
        // Clears the pull spinner so it does not run alongside the load-more footer.
        refreshLayout.setRefreshing(false);
        ((MonthRankContract.IPresenter) presenter).loadMonthRank(true);
    }

    @Override
    public void showLoading() {
        // Clears the pull spinner once the base loading display is shown.
        super.showLoading();
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showErrorMessage(String msg) {
        super.showErrorMessage(msg);
        // Toasts only non-empty messages, then marks the pending load-more as failed.
        if (!TextUtils.isEmpty(msg)) {
            showToast((CharSequence) msg);
        }
        monthRankAdapter.loadMoreFail();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSubmit:
                Intent intent = new Intent(getActivity(), LeadSingerVoiceActivity.class);
                ActivityUtil.startActivitySafely(getActivity(), intent);
                break;
        }
    }
}
