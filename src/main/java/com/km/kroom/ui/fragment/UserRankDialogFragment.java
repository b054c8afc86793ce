/*
 * Bottom dialog showing user rankings in three swipeable pages (daily, weekly and monthly) under a
 * tab strip. The window behind it is not dimmed. The pager holds RankInUserFragment instances for
 * modes 0, 1 and 2, paired by index with the three titles.
 */
package com.km.kroom.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.fragment.BaseBottomDialogFrament;
import com.quavovo.hsing.fragment.BasicReportLazyLoadFragment;
import com.quavovo.hsing.utils.RTLSupportViewPager;
import com.quavovo.hsing.utils.RTLSupportedFragmentStatePagerAdapter;
import com.quavovo.hsing.views.SlidingTabScaleLayout;

import java.util.ArrayList;

/**
 * Description:榜单弹窗
 */

public class UserRankDialogFragment extends BaseBottomDialogFrament {

    public RTLSupportViewPager viewPager;
    public SlidingTabScaleLayout tabLayout;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        // A dim amount of 0 leaves the content behind the dialog at full brightness.
        window.setDimAmount(0);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = View.inflate(getContext(), R.layout.pop_room_rank, null);
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = view.findViewById(R.id.viewPager);
        tabLayout = (SlidingTabScaleLayout) view.findViewById(R.id.tabLayout);

        // Index order matters: modes 0, 1 and 2 must pair with the daily, weekly and monthly
        // titles added below.
        ArrayList<BasicReportLazyLoadFragment> fragments = new ArrayList<>();
        fragments.add(RankInUserFragment.newInstance(0));
        fragments.add(RankInUserFragment.newInstance(1));
        fragments.add(RankInUserFragment.newInstance(2));
        RTLSupportedFragmentStatePagerAdapter adapter = new RTLSupportedFragmentStatePagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);

        ArrayList<String> verList = new ArrayList<>();
        verList.add(HSingApplication.getStringRes(R.string.rank_daily));//日榜
        verList.add(HSingApplication.getStringRes(R.string.rank_week));//周榜
        verList.add(HSingApplication.getStringRes(R.string.rank_month));//月榜
        // With three pages, a limit of 2 keeps every page alive from any position, so swiping
        // between them does not recreate a rank page.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(viewPager, verList.toArray(new String[verList.size()]));
    }
}
