/*
 * Lists sound posts through LastWeekAdapter and LastWeekViewModel, with auto-play of the centered
 * row turned on. The view model's category comes from the fragment's "id" argument, and it is 0
 * when that key is absent.
 */
package com.sq.dynamic.ui.fragment;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.sq.dynamic.contract.LastWeekViewModel;
import com.sq.dynamic.ui.adapter.LastWeekAdapter;
import com.sq.viewmodel.ViewModelUtils;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.model.DynamicItem;

public class LastWeekFragment extends DynamicLoadMoreFragment {

    @Override
    public BaseRecyAdapter<DynamicItem, BaseViewHolder> createAdapter() {
        return new LastWeekAdapter(getActivity());
    }

    @Override
    public boolean isAutoPlayEnabled() {
        return true;
    }

    @NonNull
    @Override
    public ViewModel createViewModel() {
        LastWeekViewModel lastWeekViewModel = ViewModelUtils.obtainViewModelDefault(this, LastWeekViewModel.class);
        // If there are no arguments, the call throws. The exception is printed and category keeps
        // whatever value the view model already had.
        try {
            lastWeekViewModel.category = getArguments().getInt("id", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastWeekViewModel;
    }
}
