/*
 * Shows a ranked list of sound posts with SoundListRankAdapter and LatestSingerViewModel, with
 * auto-play of the centered row turned on. Sharing and loading more pages each record a click
 * event after the base behavior runs. The category comes from the "id" argument, and the
 * empty-state view is moved lower on the screen.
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
import com.sq.dynamic.contract.LatestSingerViewModel;
import com.sq.dynamic.ui.adapter.SoundListRankAdapter;
import com.sq.viewmodel.ViewModelUtils;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ViewUtil;

public class LatestSingersFragment extends DynamicLoadMoreFragment {

    @Override
    public BaseRecyAdapter<DynamicItem, BaseViewHolder> createAdapter() {
        return new SoundListRankAdapter(getActivity(), 4);
    }

    @Override
    public void shareItem(DynamicItem item) {
        super.shareItem(item);
        // The event is recorded after the base share flow has run.
        ReportUtil.recordClick(413);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Centers the no-data view horizontally, 180 dp from the top. This assumes the view sits
        // in a FrameLayout.
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) noDataView.getLayoutParams();
        p.gravity = Gravity.CENTER_HORIZONTAL;
        p.topMargin = ViewUtil.dp2px(180.0F);
        noDataView.setLayoutParams(p);
    }

    @Override
    public boolean isAutoPlayEnabled() {
        return true;
    }

    @Override
    public void onLoadMore() {
        // Loads the next page and reports the event.
        super.onLoadMore();
        // The event is recorded only after the base class has started the next page.
        ReportUtil.recordClick(420);
    }

    @NonNull
    @Override
    public ViewModel createViewModel() {
        LatestSingerViewModel latestSingerViewModel = ViewModelUtils.obtainViewModelDefault(this, LatestSingerViewModel.class);
        // The default is 0 when the "id" key is absent. Without arguments, the exception is
        // printed and category is left unchanged.
        try {
            latestSingerViewModel.category = getArguments().getInt("id", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return latestSingerViewModel;
    }
}
