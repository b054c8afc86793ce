/*
 * Bottom dialog with two swipeable tabs, room rank and giving rank, backed by RoomRankFragment and
 * UserRankFragment in an RTL-aware pager. The dialog window does not dim what is behind it, and an
 * optional "tab" argument picks the tab that opens first.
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
import java.util.List;

public class RoomRankDialogFragment extends BaseBottomDialogFrament {

    public RTLSupportViewPager viewPager;
    public SlidingTabScaleLayout tabLayout;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        // A dim amount of 0 keeps the content behind the sheet at full brightness.
        window.setDimAmount(0.0f);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the root's layout_ attributes from XML are
        // not applied against a container here.
        View contentView = View.inflate(getContext(), R.layout.pop_room_rank, null);
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = view.findViewById(R.id.viewPager);
        tabLayout = view.findViewById(R.id.tabLayout);
        // The fragment order must match the title order below: index 0 is the room rank and index
        // 1 is the giving rank.
        ArrayList<BasicReportLazyLoadFragment> fragments = new ArrayList<>();
        RoomRankFragment roomRankFragment = new RoomRankFragment();
        UserRankFragment userRankFragment = new UserRankFragment();
        fragments.add(roomRankFragment);
        fragments.add(userRankFragment);
        // The child fragment manager ties the pages to this dialog's lifecycle rather than to the
        // hosting activity.
        RTLSupportedFragmentStatePagerAdapter adapter = new RTLSupportedFragmentStatePagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        List<String> titles = new ArrayList<>();
        titles.add(HSingApplication.getStringRes(R.string.rank_in_room));
        titles.add(HSingApplication.getStringRes(R.string.room_giving_rank));
        tabLayout.setViewPager(viewPager, titles.toArray(new String[titles.size()]));
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The default is 0, the room rank tab; passing 1 opens the giving rank tab.
            int tab = bundle.getInt("tab", 0);
            tabLayout.setCurrentTab(tab);
        }
    }
}
