package com.quavovo.hsing.views;

import android.support.v4.view.ViewPager;

/**
 * Marker type for indicators driven by ViewPager page changes; it adds no members.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
}
