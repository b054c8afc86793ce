package com.quavovo.hsing.utils;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/**
 * Pages are Views used directly as the key objects.
 */
public class RTLSupportedViewPagerAdapter extends PagerAdapter {

    @Override
    public int getCount() {
        throw null;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Identity check, because instantiateItem's returned object is the page view itself.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        throw null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Works only for objects that are Views added to this container.
        container.removeView((View) object);
    }
}
