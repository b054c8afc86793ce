/*
 * Marker type for page indicators that receive ViewPager page-change callbacks.
 */
package com.quavovo.hsing.views;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
}
