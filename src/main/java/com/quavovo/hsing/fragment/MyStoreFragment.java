/*
 * Hosts five tabbed store pages in a pager: the ring backpack first, then four list pages built
 * from the indices 0, 1, 5 and 6. The tab strip and the pager stay in step both ways, with tab
 * taps moving the pager and page changes moving the selected tab. Visibility changes from the
 * parent are passed on only to the page currently showing.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.interfaces.TabAdapter;
import com.quavovo.hsing.utils.RTLSupportedFragmentStatePagerAdapter;
import com.quavovo.hsing.views.SpaceTabLayout2;

import java.util.ArrayList;

public class MyStoreFragment extends BasicReportLazyLoadFragment {

    public SpaceTabLayout2 tabLayout;
    /**
     * Pager pages in tab order; index i here must match index i in the titles list.
     */
    public ArrayList<BasicReportLazyLoadFragment> fragments;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_store, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = view.findViewById(R.id.viewPager);
        tabLayout = view.findViewById(R.id.tabLayout);
        tabLayout.setStyle(7);
        fragments = new ArrayList<>();

        // An empty bundle gives the backpack no target uid, so its rings go down the direct-send
        // or partner-picker paths.
        fragments.add(MyRingBackpackFragment.newInstance(new Bundle()));
        fragments.add(MyStoreListFragment.newInstance(0));
        fragments.add(MyStoreListFragment.newInstance(1));
        fragments.add(MyStoreListFragment.newInstance(5));
        fragments.add(MyStoreListFragment.newInstance(6));
        // The child fragment manager ties the pages' lifecycle to this fragment.
        RTLSupportedFragmentStatePagerAdapter adapter = new RTLSupportedFragmentStatePagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // Titles must follow the same order as fragments, because getPageTitle(position) and the
        // pager share one index.
        final ArrayList<CharSequence> titles = new ArrayList<>();
        titles.add(HSingApplication.getStringRes(R.string.ring));
        titles.add(HSingApplication.getStringRes(R.string.pager_avatar));
        titles.add(HSingApplication.getStringRes(R.string.pager_vehicle));
        titles.add(HSingApplication.getStringRes(R.string.pager_show));
        titles.add(HSingApplication.getStringRes(R.string.bubble_box));

        tabLayout.setAdapter(new TabAdapter() {
            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }

            @Override
            public int getCount() {
                return titles.size();
            }
        });

        tabLayout.setOnTabClickListener(new SpaceTabLayout2.OnTabClickListener() {
            @Override
            public void onTabClick(int pos) {
                // Smooth scroll; the onPageSelected callback that follows then updates the tab as
                // well.
                viewPager.setCurrentItem(pos, true);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Starts on the ring backpack page.
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Skipped until onViewCreated has filled the list. Only the page at the pager's current
        // item receives the call.
        if (fragments != null && fragments.size() > 0) {
            BasicReportLazyLoadFragment fragment = fragments.get(viewPager.getCurrentItem());
            fragment.onVisibilityChanged(visible);
        }
    }
}
