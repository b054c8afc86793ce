/*
 * Base for main pages that keep their child fragments in a list shown by an inherited view pager.
 * It switches pages by index or by fragment class name and remembers the last requested target.
 */
package com.quavovo.hsing.fragment;

import android.text.TextUtils;

import com.quavovo.hsing.utils.RTLSupportViewPager;

import java.util.ArrayList;

public abstract class BaseMainFragment extends BasicReportLazyLoadFragment {
    public ArrayList<BasicLazyLoadFragment> fragments = new ArrayList<>();
    public String pageTag;
    public int pendingIndex = -1;

    /**
     * A stored page tag wins, then a stored index, and only then the argument. For example, with
     * pendingIndex 2, selectFragment(0) moves to page 2.
     */
    public void selectFragment(int index) {
        if (!TextUtils.isEmpty(pageTag)) {
            selectFragmentByName(pageTag);
        } else if (pendingIndex != -1) {
            selectFragmentByIndex(pendingIndex);
        } else {
            RTLSupportViewPager viewPager = this.viewPager;
            if (viewPager != null) {
                viewPager.setCurrentItem(index);
            }
        }
    }

    public void selectFragmentByName(String name) {
        pageTag = name;
        for (int i = 0; i < fragments.size(); i++) {
            // Matches the full class name, and only the first match is used; pageTag is kept even
            // when nothing matches.
            if (fragments.get(i).getClass().getName().equals(name)) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(i);
                }
                break;
            }
        }
    }

    public void selectFragmentByIndex(int index) {
        pendingIndex = index;
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    public void onDestroyView() {
        // The list is emptied before the superclass runs, so it holds no fragments once the view
        // is gone.
        fragments.clear();
        super.onDestroyView();
    }

}
