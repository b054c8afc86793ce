/*
 * Tab-select listener that moves the gift pager to the tapped tab. The index is first clamped by
 * UtilsCompat.clampIndex against the tab count. Reselecting a tab does nothing.
 */
package com.quavovo.hsing.ui.gift;

import com.flyco.tablayout.listener.OnTabSelectListener;
import com.sq.compat.UtilsCompat;

public class GiftDialogFragment$2 implements OnTabSelectListener {
    public final GiftDialogFragment fragment;

    public GiftDialogFragment$2(GiftDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTabSelect(int index) {
        this.fragment.giftViewPager.setCurrentItem(UtilsCompat.clampIndex(index, this.fragment.tabLayout.getTabCount()));
    }

    @Override
    public void onTabReselect(int i) {
    }
}
