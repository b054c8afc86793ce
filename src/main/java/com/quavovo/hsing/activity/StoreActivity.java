/*
 * Hosts the store screen: a view pager of fragments supplied by VpStoreAdapter, paired with a
 * sliding tab strip. onCreate sets up a transparent toolbar with a title and back icon and records
 * a click event when the screen opens. It records another when the first or third page is
 * selected, then opens the page given by the "index" intent extra.
 */
package com.quavovo.hsing.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.VpStoreAdapter;
import com.quavovo.hsing.utils.RTLSupportViewPager;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.views.SlidingTabScaleLayout;

public class StoreActivity extends BasicActivity {
    public SlidingTabScaleLayout tabLayout;
    public RTLSupportViewPager viewPager;
    public VpStoreAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        tabLayout = (SlidingTabScaleLayout) findViewById(R.id.tabLayout);
        viewPager = (RTLSupportViewPager) findViewById(R.id.viewPager);
        ReportUtil.recordClick(460);
        ToolBarUtil.setTitleAndBack(getToolbar(), this,
                HSingApplication.getStringRes(R.string.store),
                getResources().getDrawable(R.drawable.black_icon_more_70), navigationClickListener,0);
        // The action bar background is made transparent so the layout behind the toolbar shows
        // through.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        adapter = new VpStoreAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Only pages 0 and 2 are reported; selecting page 1 or any later page records
                // nothing.
                switch (i){
                    case 0:
                        ReportUtil.recordClick(471);
                        break;
                    case 1:
                        break;
                    case 2:
                        ReportUtil.recordClick(483);
                        break;
                    default:
                            break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Selected and unselected tab text use the same size, and tapping a tab jumps straight to
        // its page.
        tabLayout.setTabTextSizes(15.0F, 15.0F);
        tabLayout.setSnapOnTabClick(true);
        tabLayout.setViewPager(viewPager);
        // A missing "index" extra opens the first page. The same index is applied to the pager and
        // to the tab strip's current and highlighted tab, so both agree when the screen opens.
        int index = getIntent().getIntExtra("index", 0);
        viewPager.setCurrentItem(index);
        tabLayout.setCurrentTab(index);
        tabLayout.updateTabSelection(index);
    }
}
