package com.quavovo.hsing.ui.gift;

import androidx.viewpager.widget.ViewPager;

import com.sq.compat.UtilsCompat;

public class GiftDialogFragment$3 implements ViewPager.OnPageChangeListener {
    public final GiftDialogFragment fragment;

    public GiftDialogFragment$3(GiftDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int position) {
        // The page position is clamped to the tab count before the tab is synced. Position 1 also
        // hides the message mark of tab 1.
        position = UtilsCompat.clampIndex(position, this.fragment.tabLayout.getTabCount());
        this.fragment.tabLayout.setCurrentTab(position);
        if (position == 1) {
            this.fragment.tabLayout.c(1);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }
}
