/*
 * Wraps another PagerAdapter for looped paging. With more than one page it adds a copy of the last
 * page in front and a copy of the first page at the end; with one page or none it passes the count
 * through. instantiateItem maps each outer position back to the wrapped adapter.
 */
package com.quavovo.hsing.adapter;

import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class AutoScrollPagerAdapter extends PagerAdapter {

    private PagerAdapter pagerAdapter;

    public AutoScrollPagerAdapter(PagerAdapter pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
    }

    @Override
    public int getCount() {
        if (pagerAdapter == null) {
            return 0;
        }
        if (pagerAdapter.getCount() > 1) {
            // Example: 3 wrapped pages give 5 outer positions, which map to pages 2, 0, 1, 2, 0.
            return pagerAdapter.getCount() + 2;
        }
        return pagerAdapter.getCount();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return super.getPageTitle(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (position == 0) {
            // Position 0 is the leading copy of the last real page.
            return pagerAdapter.instantiateItem(container, pagerAdapter.getCount() - 1);
        }
        if (position == pagerAdapter.getCount() + 1) {
            // The last outer position, count + 1, is the trailing copy of page 0.
            return pagerAdapter.instantiateItem(container, 0);
        }
        return pagerAdapter.instantiateItem(container, position - 1);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        pagerAdapter.destroyItem(container, position, object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return pagerAdapter.isViewFromObject(view, object);
    }
}
