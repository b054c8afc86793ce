/*
 * Shows two ranking pages in a swipeable pager with a tab strip above it, under a titled toolbar
 * that has a back button. The first page comes from ConjugalLoveRankFragment and the second from
 * IntimacyRankFragment. The tab titles are built in the same order as the pages and are handed to
 * the tab layout together with the pager.
 */
package com.km.rank.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.km.live.R;
import com.km.rank.ui.fragment.ConjugalLoveRankFragment;
import com.km.rank.ui.fragment.IntimacyRankFragment;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.RTLSupportViewPager;
import com.quavovo.hsing.utils.RTLSupportedFragmentStatePagerAdapter;
import com.quavovo.hsing.views.SlidingTabScaleLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The couples' ranks: the CP rank and the intimacy rank.
 */
public class RankActivity extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rank_activity_rank);
        initTitle(R.string.achievement, true);
        RTLSupportViewPager viewPager = findViewById(R.id.viewPager);
        SlidingTabScaleLayout tabLayout = findViewById(R.id.tabLayout);
        ArrayList<Fragment> pages = new ArrayList<>();
        // The tab titles below are added in this same order, first for this page and then for the
        // intimacy page.
        pages.add(ConjugalLoveRankFragment.newInstance(0));
        pages.add(IntimacyRankFragment.newInstance(0));
        viewPager.setAdapter(new RTLSupportedFragmentStatePagerAdapter(getSupportFragmentManager(), pages));
        List<String> titles = new ArrayList<>();
        titles.add(HSingApplication.getStringRes(R.string.cp_rank));
        titles.add(HSingApplication.getStringRes(R.string.intimacy_rank));
        // Only the titles are reversed for right-to-left languages; the page list goes to the
        // adapter in its original order.
        if (Constants.isRtlLanguage()) {
            Collections.reverse(titles);
        }
        tabLayout.setViewPager(viewPager, titles.toArray(new String[titles.size()]));
    }
}
