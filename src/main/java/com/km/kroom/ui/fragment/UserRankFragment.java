/*
 * Shows user rankings inside a host as three RankInUserFragment pages for modes 0, 1 and 2. The
 * pager reuses the room ranking layout and is bound by index to the daily, weekly and monthly tab
 * titles, opening on the first. The pages are kept in the public fragments list, and visibility
 * changes trigger nothing here.
 */
package com.km.kroom.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.fragment.BasicReportLazyLoadFragment;
import com.quavovo.hsing.fragment.RankInUserFragment;
import com.quavovo.hsing.utils.RTLSupportViewPager;
import com.quavovo.hsing.utils.RTLSupportedFragmentStatePagerAdapter;
import com.quavovo.hsing.views.SlidingTabScaleLayout;

import java.util.ArrayList;

/**
 * Description:用户榜单
 */

public class UserRankFragment extends BasicReportLazyLoadFragment {

    public SlidingTabScaleLayout tabLayout;
    public ArrayList<BasicReportLazyLoadFragment> fragments;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses fragment_room_rank, so the viewPager and tabLayout ids looked up below come from
        // that layout.
        View contentView = View.inflate(getContext(), R.layout.fragment_room_rank, null);
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (RTLSupportViewPager) view.findViewById(R.id.viewPager);
        tabLayout = (SlidingTabScaleLayout) view.findViewById(R.id.tabLayout);

        fragments = new ArrayList<>();
        // Modes 0, 1 and 2 must stay in the same order as the daily, weekly and monthly titles
        // below, since the tab strip pairs them by index.
        fragments.add(RankInUserFragment.newInstance(0));
        fragments.add(RankInUserFragment.newInstance(1));
        fragments.add(RankInUserFragment.newInstance(2));
        // The child fragment manager owns these pages, so they are torn down together with this
        // fragment.
        RTLSupportedFragmentStatePagerAdapter adapter = new RTLSupportedFragmentStatePagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);

        ArrayList<String> verList = new ArrayList<>();
        verList.add(HSingApplication.getStringRes(R.string.rank_daily));//日榜
        verList.add(HSingApplication.getStringRes(R.string.rank_week));//周榜
        verList.add(HSingApplication.getStringRes(R.string.rank_month));//月榜
        tabLayout.setViewPager(viewPager, verList.toArray(new String[verList.size()]));
        // Starts on the daily tab.
        tabLayout.setCurrentTab(0);
    }

    @Override
    public void onVisibilityChanged(boolean isPrimary) {

    }
}
