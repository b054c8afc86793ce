/*
 * Bottom song-list dialog with a search entry and two tabbed pages: the viewer's own songs and hot
 * songs. onCreateDialog pins the window to the bottom at full screen width, with a height of four
 * thirds of that width. onViewCreated wires the search row to open the song search activity, fills
 * the pager and binds the tab titles in matching order, starting on the first tab.
 */
package com.km.kroom.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import common.app.util.helper.LabelTextBinder;

import com.km.kroom.ui.activity.KtvSearchSongActivity;
import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.fragment.BaseBottomDialogFrament;
import com.quavovo.hsing.fragment.BasicReportLazyLoadFragment;
import com.quavovo.hsing.utils.RTLSupportedFragmentStatePagerAdapter;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.SlidingTabScaleLayout;

import java.util.ArrayList;

/**
 * 歌单弹窗
 */
public class SongTableDialogFragment extends BaseBottomDialogFrament implements View.OnClickListener {
    public SlidingTabScaleLayout tabLayout;
    public ViewPager viewPager;
    public TextView searchEditText;
    public FragmentStatePagerAdapter pagerAdapter;

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Only the search row starts an activity, but every click is reported to the analytics
        // helper afterwards.
        if (view.getId() == R.id.include_search_user_layout) {

            ReportUtil.recordClick(647);
            Intent intent = new Intent(getContext(), KtvSearchSongActivity.class);
            // Uses the fragment's context, so this needs the fragment attached; getContext()
            // returns null once it is detached.
            getContext().startActivity(intent);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();

        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewUtil.getScreenWidth();
        // Height is width times 1.3333334, and the cast truncates any fraction. For example, a
        // 1080 px wide screen gives a 1080 x 1440 dialog.
        params.height = (int) (ViewUtil.getScreenWidth() * 1.3333334f);
        window.setAttributes(params);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_fragment_song_table, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.include_search_user_layout).setOnClickListener(this);

        searchEditText = view.findViewById(R.id.search_focus_friend_edittext);
        // The view this helper returns for R.id.tabLayout is cast, so that id must point to a
        // SlidingTabScaleLayout.
        tabLayout = (SlidingTabScaleLayout) LabelTextBinder.setTextAndFindView(R.string.ktv_search_text,
                searchEditText, view, R.id.tabLayout);
        viewPager = view.findViewById(R.id.vp_find_song);
        // Page order is positional: my songs first, hot songs second, matching the title order
        // below.
        ArrayList<BasicReportLazyLoadFragment> list = new ArrayList<>();
        list.add(new KtvMySongFragment());
        list.add(new KtvHotSongFragment());
        pagerAdapter = new RTLSupportedFragmentStatePagerAdapter(getChildFragmentManager(), list);
        viewPager.setAdapter(pagerAdapter);
        ArrayList<String> tempNameList = new ArrayList<>();
        tempNameList.add(HSingApplication.getStringRes(R.string.my)); //我的
        tempNameList.add(HSingApplication.getStringRes(R.string.hot)); //热门
        tabLayout.setTabTextSizes(15, 15);
        tabLayout.setSnapOnTabClick(true);
        tabLayout.setViewPager(viewPager, tempNameList.toArray(new String[tempNameList.size()]));
        // Opens on the first tab, the viewer's own songs.
        tabLayout.setCurrentTab(0);
    }
}
