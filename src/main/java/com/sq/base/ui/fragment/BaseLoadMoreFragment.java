/*
 * Base MVP list screen with pull-to-refresh and load-more. A subclass supplies the adapter.
 * Pulling down calls presenter.loadDatas(false), and reaching the list end calls loadDatas(true).
 * The presenter's datas LiveData replaces the adapter contents. The BaseLoadMoreView callbacks
 * switch the refresh spinner, the load-more footer and the no-data view. The adapter is made in
 * onCreate and the views are bound in onViewCreated, so presenter callbacks must arrive after the
 * view exists, because these methods use the views without null checks.
 */
package com.sq.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.km.base.ui.BaseLazyLoadMVPFragment;
import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.live.R;
import com.sq.base.BaseLoadMorePresenter;
import com.sq.base.ui.BaseLoadMoreView;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.views.HSingSwipeRefreshLayout;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.WrapContentLinearLayoutManager;

import java.util.List;

public abstract class BaseLoadMoreFragment<M, T extends BaseLoadMorePresenter<M>> extends BaseLazyLoadMVPFragment<T>
        implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener, BaseLoadMoreView {
    /**
     * Made once in onCreate, so it outlives view recreation and keeps its data across it.
     */
    public BaseRecyAdapter<M, BaseViewHolder> adapter;
    public RecyclerView recyclerView;
    public HSingSwipeRefreshLayout refreshLayout;
    public LoadingDialogView loadingDialog;
    public NoDataView2 noDataView;

    @Override
    public void onLoadFinished() {
        hideStatusViews();
        refreshLayout.setRefreshing(false);
        // If a load finishes with no items, for example a refresh that returned 0 rows, the
        // no-data view is shown instead of an empty list.
        if (adapter.getDataCount() <= 0)
            noDataView.showNoData();
    }

    @Override
    public void onLoadMore() {
        // Load-more passes true and pull-to-refresh passes false; the presenter tells the two
        // apart by this flag.
        presenter.loadDatas(true);
    }

    @Override
    public void onRefresh() {
        presenter.loadDatas(false);
    }

    @Override
    public void showLoading() {
        refreshLayout.setRefreshing(false);
        adapter.loadMoreEnd(false);
    }

    @Override
    public void hideLoading() {
        refreshLayout.setRefreshing(false);
        adapter.loadMoreComplete();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created before any view exists so that onViewCreated can configure it and
        // attach it.
        adapter = createAdapter();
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
        recyclerView = view.findViewById(R.id.recyclerview);
        loadingDialog = view.findViewById(R.id.loadingView);
        noDataView = view.findViewById(R.id.noDataView);
        refreshLayout.setOnRefreshListener(this);
        // Auto load-more makes the adapter call onLoadMore through this listener; the header row
        // is turned off.
        adapter.loadMoreListener = this;
        adapter.loadMoreEnabled = true;
        adapter.autoLoadMore = true;
        adapter.headerEnabled = false;
        // Each observer is bound to the fragment's own lifecycle, and one is added on every
        // onViewCreated.
        if (presenter != null){
            presenter.datas.observe(this, new Observer<List<M>>(){
                @Override
                public void onChanged(List<M> datas) {
                    // The presenter posts its whole list, first page cleared on a refresh.
                    adapter.setData(datas);
                    adapter.loadMoreComplete();
                    refreshLayout.setRefreshing(false);
                    // With an empty list the status views stay up, and onLoadFinished decides
                    // whether to show the no-data view.
                    if (datas.size() >0)
                        hideStatusViews();

                }
            });
        }

        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void hideStatusViews() {
        noDataView.setVisibility(View.GONE);
        loadingDialog.stopLoading();
    }
    public abstract BaseRecyAdapter<M, BaseViewHolder> createAdapter();

    /**
     * Whether this list is the page the user sees now.
     */
    public boolean isFirstPageVisible() {
        // Returns whatever setUserVisibleHint last set, which is true by default.
        return getUserVisibleHint();
    }

    @Override
    public void onLoadFailed(String message) {
        refreshLayout.setRefreshing(false);
        hideStatusViews();
        // The error text only replaces an empty list; existing items stay on screen after a failed
        // page load.
        if (adapter.getDataCount() <= 0)
            noDataView.showMessage(0, message);
    }

    @Override
    protected void lazyLoad(boolean isHidden, boolean firstHidden) {
        if (isHidden && isHidden) {
            // The spinner is started by hand because onRefresh is called directly here rather than
            // by a pull gesture.
            refreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

}
