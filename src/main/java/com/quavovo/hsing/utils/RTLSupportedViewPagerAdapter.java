package com.quavovo.hsing.utils;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Pages are Views used directly as the key objects. On a right-to-left locale the view list is
 * reversed in place, so that position 0 appears on the right.
 */
public class RTLSupportedViewPagerAdapter extends PagerAdapter {

    private ArrayList<? extends View> views;

    public RTLSupportedViewPagerAdapter(ArrayList<? extends View> views) {
        this.views = views;
        if (Constants.isRtlLanguage()) {
            Collections.reverse(this.views);
        }
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Identity check, because instantiateItem's returned object is the page view itself.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Works only for objects that are Views added to this container.
        container.removeView((View) object);
    }
}
