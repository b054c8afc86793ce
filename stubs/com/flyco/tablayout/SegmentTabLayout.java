package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** Stand-in for FlycoTabLayout's SegmentTabLayout (library not served): text tabs from a title array. */
public class SegmentTabLayout extends TabStrip {
    /** Tab titles; e() shows them. */
    public String[] b;
    /** Background of the selected tab for each title; none when null. */
    public int[] c_3;

    public SegmentTabLayout(Context context) {
        this(context, null);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabData(String[] titles) {
        if (titles == null || titles.length == 0) {
            throw new IllegalStateException("Titles can not be NULL or EMPTY !");
        }
        b = titles;
        e();
    }

    /** Rebuilds the tabs from b and c_3. */
    public void e() {
        buildTabs(b);
    }

    @Override
    void updateTabSelection() {
        super.updateTabSelection();
        for (int i = 0; i < titleViews.size(); i++) {
            titleViews.get(i).setBackgroundResource(i == currentTab && c_3 != null && i < c_3.length ? c_3[i] : 0);
        }
    }

    /** The title view of a tab. */
    public TextView d(int tab) {
        return titleViews.get(tab);
    }
}
