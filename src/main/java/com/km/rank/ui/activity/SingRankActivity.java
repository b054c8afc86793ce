/*
 * Shows three RankInUserFragment pages, built with the arguments 0, 1 and 2, in a swipeable pager
 * under a tab strip and a titled toolbar with a back button. The titles are added in the same
 * order as the pages. For right-to-left languages the title list is reversed before the tab layout
 * gets it along with the pager.
 */
package com.km.rank.ui.activity;

import android.os.Bundle;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.fragment.BasicReportLazyLoadFragment;
import com.quavovo.hsing.fragment.RankInUserFragment;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.RTLSupportViewPager;
import com.quavovo.hsing.utils.RTLSupportedFragmentStatePagerAdapter;
import com.quavovo.hsing.views.SlidingTabScaleLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The singers' rank: daily, weekly and monthly pages.
 */
public class SingRankActivity extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rank_activity_sing_rank);
        initTitle(R.string.sing_record_rank, true);
        RTLSupportViewPager viewPager = findViewById(R.id.viewPager);
        SlidingTabScaleLayout tabLayout = findViewById(R.id.tabLayout);
        ArrayList<BasicReportLazyLoadFragment> pages = new ArrayList<>();
        pages.add(RankInUserFragment.newInstance(0));
        pages.add(RankInUserFragment.newInstance(1));
        pages.add(RankInUserFragment.newInstance(2));
        viewPager.setAdapter(new RTLSupportedFragmentStatePagerAdapter(getSupportFragmentManager(), pages));
        List<String> titles = new ArrayList<>();
        titles.add(HSingApplication.getStringRes(R.string.rank_daily));
        titles.add(HSingApplication.getStringRes(R.string.rank_week));
        titles.add(HSingApplication.getStringRes(R.string.rank_month));
        if (Constants.isRtlLanguage()) {
            Collections.reverse(titles);
        }
        // This keeps up to two pages alive on each side of the current one. With three pages,
        // every page stays created wherever the user swipes.
        viewPager.setOffscreenPageLimit(2);
        // The array is sized to the list, so it holds exactly the three titles.
        tabLayout.setViewPager(viewPager, titles.toArray(new String[titles.size()]));
    }
}
