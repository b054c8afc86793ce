/*
 * Bottom dialog that shows either the mic-apply queue or the room's online members, chosen by the
 * "type" argument. onViewCreated reads that argument, which is 0 when absent. It builds a
 * single-page pager holding RoomApplyToMicFragment for type 0 or RoomUsersFragment for any other
 * value. It then labels the one tab to match and hides the tab indicator. Tapping the close icon
 * dismisses the dialog.
 */
package com.km.kroom.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.fragment.BaseBottomDialogFrament;
import com.quavovo.hsing.utils.RTLSupportedFragmentStatePagerAdapter;

import java.util.ArrayList;

public class RoomUserListFragment extends BaseBottomDialogFrament implements View.OnClickListener {

    /**
     * 上麦申请列表
     */
    public static final int defaultType = 0;

    public ViewPager viewPager;

    public SlidingTabLayout tabLayout;

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Dismisses first, then reports the click to the analytics helper.
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.kroom_fragment_user_list, container, false);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.ivClose).setOnClickListener(this);
        viewPager = view.findViewById(R.id.viewPager);
        tabLayout = view.findViewById(R.id.tabLayout);
        ArrayList fragments = new ArrayList<>();
        int type = 0;
        // With no arguments, type stays 0, so a dialog created without a bundle shows the
        // mic-apply page.
        if (getArguments() != null) {
            type = getArguments().getInt("type", 0);
        }

        ArrayList<String> verList = new ArrayList<>();
        if (type == defaultType) {
            // Each child page is given an empty argument bundle.
            Bundle bundle = new Bundle();
            RoomApplyToMicFragment applyToMicFragment = new RoomApplyToMicFragment();
            applyToMicFragment.setArguments(bundle);
            fragments.add(applyToMicFragment);
            verList.add(HSingApplication.getStringRes(R.string.to_mic_apply));
        } else {
            Bundle bundle = new Bundle();
            RoomUsersFragment roomUsersFragment = new RoomUsersFragment();
            roomUsersFragment.setArguments(bundle);
            fragments.add(roomUsersFragment);
            verList.add(HSingApplication.getStringRes(R.string.room_online_member));
        }

        // A transparent indicator color keeps the tab indicator from being visible.
        tabLayout.setIndicatorColor(ContextCompat.getColor(getContext(), R.color.transparent));
        RTLSupportedFragmentStatePagerAdapter adapter = new RTLSupportedFragmentStatePagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager, verList.toArray(new String[verList.size()]));
        viewPager.setCurrentItem(type);
    }
}
