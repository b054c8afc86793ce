/*
 * Dialog fragment that shows three in-room ranking pages under a sliding tab strip: daily, weekly
 * and monthly. onCreateView inflates the layout. onViewCreated then builds the pages, connects the
 * pager to its adapter and the tabs to the pager, and sets the heading. onCreateDialog turns off
 * background dimming.
 */
package com.quavovo.hsing.dialog;

import android.app.Dialog;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.fragment.BaseBottomDialogFrament;
import com.quavovo.hsing.fragment.BasicReportLazyLoadFragment;
import com.quavovo.hsing.fragment.RankInRoomFragment;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.RTLSupportViewPager;
import com.quavovo.hsing.utils.RTLSupportedFragmentStatePagerAdapter;
import com.quavovo.hsing.views.SlidingTabScaleLayout;

import java.util.ArrayList;
import java.util.Collections;

public class RoomRankDialogFragment extends BaseBottomDialogFrament {

    private RTLSupportViewPager viewPager;

    private SlidingTabScaleLayout tabLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.pop_room_rank, null);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (RTLSupportViewPager) view.findViewById(R.id.viewPager);
        tabLayout = (SlidingTabScaleLayout) view.findViewById(R.id.tabLayout);

        ArrayList<BasicReportLazyLoadFragment> fragmentList = new ArrayList<>();

        // The newInstance argument follows the title order below: 0 daily, 1 weekly, 2 monthly.
        RankInRoomFragment daily = RankInRoomFragment.newInstance(0);
        RankInRoomFragment weekly = RankInRoomFragment.newInstance(1);
        RankInRoomFragment monthly = RankInRoomFragment.newInstance(2);

        fragmentList.add(daily);
        fragmentList.add(weekly);
        fragmentList.add(monthly);

        viewPager.setAdapter(new RTLSupportedFragmentStatePagerAdapter(getChildFragmentManager(), fragmentList));

        ArrayList<String> titles = new ArrayList<>();
        titles.add(HSingApplication.getStringRes(R.string.rank_daily));
        titles.add(HSingApplication.getStringRes(R.string.rank_week));
        titles.add(HSingApplication.getStringRes(R.string.rank_month));
        // Under an RTL language only the titles are reversed, and the fragment list keeps its
        // order. Any change must keep the two lists the same length and in matching order.
        if(Constants.isRtlLanguage()){
            Collections.reverse(titles);
        }
        // A limit of 2 keeps up to two pages on each side of the current one alive, so none of the
        // three pages is destroyed while swiping.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(viewPager, titles.toArray(new String[titles.size()]));

        TextView testTv = (TextView) view.findViewById(R.id.tv_room_rank);
        testTv.setText(HSingApplication.getStringRes(R.string.rank_in_room));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A dim amount of 0 leaves the screen behind the dialog undimmed.
        dialog.getWindow().setDimAmount(0f);
        return dialog;
    }
}
