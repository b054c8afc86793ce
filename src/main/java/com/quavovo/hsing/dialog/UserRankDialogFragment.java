/*
 * Shows a bottom dialog with three pages of RankInUserFragment, created with 0, 1 and 2, and tabs
 * titled daily, weekly and monthly. When the language is right-to-left only the title list is
 * reversed; the fragments go to the RTL-supporting adapter in their original order. The dialog
 * window has no dim, so the screen behind stays undimmed.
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
import com.quavovo.hsing.fragment.RankInUserFragment;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.RTLSupportViewPager;
import com.quavovo.hsing.utils.RTLSupportedFragmentStatePagerAdapter;
import com.quavovo.hsing.views.SlidingTabScaleLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserRankDialogFragment extends BaseBottomDialogFrament {
    private RTLSupportViewPager viewPager;
    private SlidingTabScaleLayout tabLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent, and the views are looked up later in
        // onViewCreated.
        return View.inflate(getContext(), R.layout.pop_room_rank, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (RTLSupportViewPager) view.findViewById(R.id.viewPager);
        tabLayout = (SlidingTabScaleLayout) view.findViewById(R.id.tabLayout);
        // The order of this list, 0 to 2, has to match the title order below.
        ArrayList<BasicReportLazyLoadFragment> mFragments = new ArrayList<>();
        mFragments.add(RankInUserFragment.newInstance(0));
        mFragments.add(RankInUserFragment.newInstance(1));
        mFragments.add(RankInUserFragment.newInstance(2));
        viewPager.setAdapter(new RTLSupportedFragmentStatePagerAdapter(getChildFragmentManager(), mFragments));
        List<String> mTabTitle = new ArrayList<>();
        mTabTitle.add(HSingApplication.getStringRes(R.string.rank_daily));
        mTabTitle.add(HSingApplication.getStringRes(R.string.rank_week));
        mTabTitle.add(HSingApplication.getStringRes(R.string.rank_month));
        // Titles are reversed for right-to-left languages so they run in the other direction; the
        // page list is not changed here.
        if (Constants.isRtlLanguage()) {
            Collections.reverse(mTabTitle);
        }
        // With three pages, a limit of 2 keeps the other two pages alive from whichever page is
        // showing, so switching tabs does not recreate them.
        viewPager.setOffscreenPageLimit(2);
        // The array is built from the title list after any reversal, so the tabs get the titles in
        // display order.
        tabLayout.setViewPager(viewPager, mTabTitle.toArray(new String[mTabTitle.size()]));
        ((TextView) view.findViewById(R.id.tv_room_rank)).setText(HSingApplication.getStringRes(R.string.room_giving_rank));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A dim amount of 0 leaves the content behind the dialog undarkened.
        dialog.getWindow().setDimAmount(0f);
        return dialog;
    }
}
