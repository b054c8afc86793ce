package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

/**
 * Part of the stand-in for FlycoTabLayout (library not served): a row of text tabs, one selected,
 * that reports taps to an OnTabSelectListener. The tab layouts below build on it.
 */
abstract class TabStrip extends FrameLayout {
    final LinearLayout tabsContainer;
    final java.util.ArrayList<TextView> titleViews = new java.util.ArrayList<>();
    int currentTab;
    int textSelectColor = Color.WHITE;
    int textUnselectColor = Color.GRAY;
    int indicatorColor = Color.WHITE;
    float textSizeSp = 14;
    int tabPaddingPx;
    OnTabSelectListener listener;

    TabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Rebuilds the tabs from the given titles. */
    void buildTabs(CharSequence[] titles) {
        tabsContainer.removeAllViews();
        titleViews.clear();
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            FrameLayout wrapper = new FrameLayout(getContext());
            TextView title = new TextView(getContext());
            title.setText(titles[i]);
            title.setGravity(Gravity.CENTER);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            title.setPadding(tabPaddingPx, 0, tabPaddingPx, 0);
            wrapper.addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            wrapper.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(position);
                }
            });
            tabsContainer.addView(wrapper, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            titleViews.add(title);
        }
        if (currentTab >= titles.length) {
            currentTab = 0;
        }
        updateTabSelection();
    }

    void onTabClick(int position) {
        if (currentTab != position) {
            setCurrentTab(position);
            if (listener != null) {
                listener.onTabSelect(position);
            }
        } else if (listener != null) {
            listener.onTabReselect(position);
        }
    }

    void updateTabSelection() {
        for (int i = 0; i < titleViews.size(); i++) {
            TextView title = titleViews.get(i);
            title.setTextColor(i == currentTab ? textSelectColor : textUnselectColor);
            title.setSelected(i == currentTab);
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Only marks the tab; for a SlidingTabLayout the library's version also moves the ViewPager,
     * which here only a tap does.
     */
    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        updateTabSelection();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public int getTabCount() {
        return titleViews.size();
    }

    /**
     * Stored only; no indicator is drawn, unlike the library's tab layouts.
     */
    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
    }
}
