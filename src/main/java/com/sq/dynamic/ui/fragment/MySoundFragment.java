/*
 * Lists a user's sound posts with SoundListAdapter and MySoundViewModel, keeping the base class's
 * default of no auto-play. The view model's target user comes from the fragment's "uid" argument.
 * Creating the view model and sharing an item each record a click event.
 */
package com.sq.dynamic.ui.fragment;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.sq.dynamic.contract.MySoundViewModel;
import com.sq.dynamic.ui.adapter.SoundListAdapter;
import com.sq.viewmodel.ViewModelUtils;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.utils.ReportUtil;

public class MySoundFragment extends DynamicLoadMoreFragment {

    @Override
    public BaseRecyAdapter<DynamicItem, BaseViewHolder> createAdapter() {
        // Uses the plain list adapter, with none of the ranking view used by
        // LatestSingersFragment.
        return new SoundListAdapter(getActivity());
    }

    @Override
    public void shareItem(DynamicItem item) {
        super.shareItem(item);
        // The share event is recorded after the base share flow runs.
        ReportUtil.recordClick(434);
    }

    @NonNull
    @Override
    public ViewModel createViewModel() {
        // This click is recorded every time createViewModel runs, before the view model is
        // obtained.
        ReportUtil.recordClick(427);
        MySoundViewModel mySoundViewModel = ViewModelUtils.obtainViewModelDefault(this, MySoundViewModel.class);
        try {
            // The int uid is stored as a string, so a missing key gives "0". Without arguments,
            // the exception is printed and toUid is left unchanged.
            mySoundViewModel.toUid = String.valueOf(getArguments().getInt("uid", 0));
        } catch (Exception e){
            e.printStackTrace();
        }
        return mySoundViewModel;
    }
}
