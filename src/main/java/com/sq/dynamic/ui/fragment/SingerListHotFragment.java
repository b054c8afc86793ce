/*
 * Sets up a load-more dynamic list that auto-plays its items and shows them through
 * SoundListRankAdapter. It reports each share with a click code and moves the empty-state view
 * lower on screen. It builds a HotSingerViewModel whose category is read from the fragment's "id"
 * argument.
 */
package com.sq.dynamic.ui.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.sq.dynamic.contract.HotSingerViewModel;
import com.sq.dynamic.ui.adapter.SoundListRankAdapter;
import com.sq.viewmodel.ViewModelUtils;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ViewUtil;

public class SingerListHotFragment extends DynamicLoadMoreFragment {

    /**
     * Category used when the arguments bundle has no "id" entry.
     */
    public static final int DEFAULT_INDEX = 0;

    @Override
    public boolean isAutoPlayEnabled() {
        return true;
    }

    @Override
    public BaseRecyAdapter<DynamicItem, BaseViewHolder> createAdapter() {
        return new SoundListRankAdapter(getActivity(), 2);
    }

    @Override
    public void shareItem(DynamicItem item) {
        super.shareItem(item);
        // Runs after the superclass has handled the share, so the report is made only once that
        // call returns normally.
        ReportUtil.recordClick(413);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast assumes noDataView sits directly in a FrameLayout; with any other parent this
        // throws ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) noDataView.getLayoutParams();
        params.gravity = Gravity.CENTER_HORIZONTAL;
        // 180 dp is converted to pixels so the gap scales with screen density.
        params.topMargin = ViewUtil.dp2px(180.0F);
        noDataView.setLayoutParams(params);
    }

    @NonNull
    @Override
    public ViewModel createViewModel() {
        HotSingerViewModel singerViewModel = ViewModelUtils.obtainViewModelDefault(this, HotSingerViewModel.class);
        try {
            // If getArguments() is null, the NullPointerException is caught and category keeps
            // whatever value the ViewModel already held.
            singerViewModel.category = getArguments().getInt("id", DEFAULT_INDEX);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return singerViewModel;
    }
}
