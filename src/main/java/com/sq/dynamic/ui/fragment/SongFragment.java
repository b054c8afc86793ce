/*
 * Sets up a load-more dynamic list that auto-plays its items and shows them through SongAdapter.
 * It reports each share with click code 377 and returns a SongPresenter as its ViewModel.
 */
package com.sq.dynamic.ui.fragment;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.sq.dynamic.contract.SongPresenter;
import com.sq.dynamic.ui.adapter.SongAdapter;
import com.sq.viewmodel.ViewModelUtils;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.utils.ReportUtil;

public class SongFragment  extends DynamicLoadMoreFragment {
    public static final int DEFAULT_INDEX = 0;
    @Override
    public boolean isAutoPlayEnabled() {
        return true;
    }

    @Override
    public BaseRecyAdapter<DynamicItem, BaseViewHolder> createAdapter() {
        return new SongAdapter(getActivity());
    }

    @Override
    public void shareItem(DynamicItem item) {
        super.shareItem(item);
        ReportUtil.recordClick(377);
    }

    @NonNull
    @Override
    public ViewModel createViewModel() {
        // No arguments are copied into the presenter, so it is configured by its own defaults.
        SongPresenter presenter = ViewModelUtils.obtainViewModelDefault(this, SongPresenter.class);
        return presenter;
    }
}
