/*
 * List screen driven by a BaseLoadMoreViewModel instead of a presenter. Refresh and load-more call
 * viewModel.loadDatas with false or true. mDatas posts the whole list, and mLoadState posts a
 * (code, message) pair that routes to the BaseLoadMoreView callbacks. The first refresh runs when
 * the fragment first becomes visible; firstLoad is reset in onDestroyView so a rebuilt view loads
 * again. Every status view is null-checked, so subclasses may use a layout without them, but the
 * RecyclerView is required.
 */
package com.sq.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.km.base.ui.BaseViewModelFragment;
import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.live.R;
import com.sq.base.BaseLoadMoreViewModel;
import com.sq.base.ui.BaseLoadMoreView;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.views.HSingSwipeRefreshLayout;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.WrapContentLinearLayoutManager;

import java.util.List;

public abstract class BaseViewModelLoadMoreFragment<M, T extends BaseLoadMoreViewModel<M>> extends BaseViewModelFragment<T>
        implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener, BaseLoadMoreView {
    public BaseRecyAdapter<M, BaseViewHolder> adapter;
    public RecyclerView recyclerView;
    public HSingSwipeRefreshLayout refreshLayout;
    public LoadingDialogView loadingDialog;
    public NoDataView2 noDataView;
    /**
     * Stays true until the first visible callback with lazyLoad, and is set back to true by
     * onDestroyView.
     */
    public boolean firstLoad = true;
    @Override
    public void onLoadFinished() {
        hideStatusViews();
        if (refreshLayout != null)
            refreshLayout.setRefreshing(false);
        // The no-data view is shown only when the adapter is empty and the layout has that view.
        if (adapter.getDataCount() <= 0)
            if (noDataView != null)
                noDataView.showNoData();
    }

    @Override
    public void onLoadMore() {
        viewModel.loadDatas(true);
    }

    @Override
    public void onRefresh() {
        viewModel.loadDatas(false);
    }

    @Override
    public void showLoading() {
        if (refreshLayout != null)
            refreshLayout.setRefreshing(false);
        adapter.loadMoreEnd(false);
    }

    @Override
    public void hideLoading() {
        if (refreshLayout != null)
            refreshLayout.setRefreshing(false);
        adapter.loadMoreComplete();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = createAdapter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_swipe_recyclerview, container, false);
    }

    @Override
    public void onDestroyView() {
        // Reset before the view goes away so that the next visibility callback refreshes the
        // rebuilt list.
        firstLoad = true;
        super.onDestroyView();
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.recyclerview);
        loadingDialog = view.findViewById(R.id.loadingView);
        noDataView = view.findViewById(R.id.noDataView);
        if (refreshLayout != null)
            refreshLayout.setOnRefreshListener(this);
        adapter.loadMoreListener = this;
        adapter.loadMoreEnabled = true;
        adapter.autoLoadMore = true;
        adapter.headerEnabled = false;
        // Tells the RecyclerView that adapter changes do not change its own size, so it need not
        // remeasure on each update.
        recyclerView.setHasFixedSize(true);
        // Subclasses may return a different manager from createLayoutManager; a null return falls
        // back to a linear one.
        RecyclerView.LayoutManager mLayoutManager = createLayoutManager();
        if (mLayoutManager == null)
            mLayoutManager = new WrapContentLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        // The view model posts its whole list; an empty first load is cleared by load state 0 below.
        viewModel.mDatas.observe(this, new Observer<List<M>>(){
            @Override
            public void onChanged(List<M> datas) {
                adapter.setData(datas);
                adapter.loadMoreComplete();
                if (refreshLayout != null)
                    refreshLayout.setRefreshing(false);
                if (datas.size() >0)
                    hideStatusViews();
            }
        });

        // The codes map as follows: -2 stops both spinners, -1 shows the failure message carried
        // in second, 0 empties the list and shows no-data, and 1 calls showLoading. Any other code
        // is ignored. For example, (-1, "timeout") shows "timeout" only if the list is empty.
        viewModel.mLoadState.observe(this, new Observer<Pair<Integer, String>>() {
            @Override
            public void onChanged(Pair<Integer, String> pair) {
                if (pair != null){
                    // first is an Integer, so it is unboxed before being compared with each
                    // literal.
                    if (pair.first == -2){
                        //hideLoading
                        if (refreshLayout != null)
                            refreshLayout.setRefreshing(false);
                        adapter.loadMoreComplete();
                    }else if (pair.first == -1)
                        onLoadFailed(pair.second);
                    else if (pair.first == 0){
                        // Clearing first brings getDataCount to 0, so onLoadFinished always shows
                        // the no-data view for code 0.
                        adapter.clearData();
                        onLoadFinished();
                    }
                    else if (pair.first == 1){
                        showLoading();
                    }
                }
            }
        });
    }

    /**
     * The default is a wrap-content linear list; override this for another layout such as a grid.
     */
    public RecyclerView.LayoutManager createLayoutManager() {
        return new WrapContentLinearLayoutManager(getContext());
    }

    @Override
    public void hideStatusViews() {
        if (noDataView != null)
            noDataView.setVisibility(View.GONE);
        if (loadingDialog != null)
            loadingDialog.stopLoading();
    }
    public abstract BaseRecyAdapter<M, BaseViewHolder> createAdapter();

    @Override
    public void onLoadFailed(String message) {
        if (refreshLayout != null)
            refreshLayout.setRefreshing(false);
        hideStatusViews();
        if (adapter.getDataCount() <= 0)
            if (noDataView != null)
                noDataView.showMessage(0, message);
    }

    @Override
    protected void onVisibilityChanged(boolean lazyLoad) {
        // Worked trace: the first call with true starts the spinner and a refresh, and sets
        // firstLoad to false. Later calls with true do nothing. After onDestroyView, the next true
        // call refreshes again. A false call changes nothing.
        if (firstLoad && lazyLoad) {
            if (refreshLayout != null)
                refreshLayout.setRefreshing(true);
            onRefresh();
        }
        if (lazyLoad){
            firstLoad = false;
        }
    }

}
