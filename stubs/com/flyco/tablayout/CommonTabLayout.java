package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;

/** Stand-in for a fork of FlycoTabLayout's CommonTabLayout (library not served): tabs from CustomTabEntity items. */
public class CommonTabLayout extends TabStrip {
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    private int indicatorUnColor;
    private boolean indicatorAnimEnable = true;
    private boolean iconVisible = true;
    private final float[] indicatorMargin = new float[4];

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        if (tabEntities == null || tabEntities.size() == 0) {
            throw new IllegalStateException("TabEntitys can not be NULL or EMPTY !");
        }
        this.tabEntities = tabEntities;
        String[] titles = new String[tabEntities.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = tabEntities.get(i).getTabTitle();
        }
        buildTabs(titles);
    }

    @Override
    void updateTabSelection() {
        super.updateTabSelection();
        for (int i = 0; i < titleViews.size() && i < tabEntities.size(); i++) {
            CustomTabEntity entity = tabEntities.get(i);
            int icon = !iconVisible ? 0 : i == currentTab ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon();
            titleViews.get(i).setCompoundDrawablesRelativeWithIntrinsicBounds(0, icon, 0, 0);
        }
    }

    public void setTextsize(float textsize) {
        textSizeSp = textsize;
        for (int i = 0; i < titleViews.size(); i++) {
            titleViews.get(i).setTextSize(TypedValue.COMPLEX_UNIT_SP, textsize);
        }
    }

    /**
     * Applies only to tabs built afterwards; the library restyles existing tabs at once.
     */
    public void setTabPadding(float tabPadding) {
        tabPaddingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabPadding, getResources().getDisplayMetrics());
    }

    public void setIndicatorUnColor(int indicatorUnColor) {
        this.indicatorUnColor = indicatorUnColor;
    }

    public void setTextSelectColor(int textSelectColor) {
        this.textSelectColor = textSelectColor;
        updateTabSelection();
    }

    public void setTextUnselectColor(int textUnselectColor) {
        this.textUnselectColor = textUnselectColor;
        updateTabSelection();
    }

    public void setIndicatorMargin(float left, float top, float right, float bottom) {
        indicatorMargin[0] = left;
        indicatorMargin[1] = top;
        indicatorMargin[2] = right;
        indicatorMargin[3] = bottom;
    }

    public void setIndicatorAnimEnable(boolean indicatorAnimEnable) {
        this.indicatorAnimEnable = indicatorAnimEnable;
    }

    public void setIconVisible(boolean iconVisible) {
        this.iconVisible = iconVisible;
        updateTabSelection();
    }

    /** Hides the message mark of a tab; no mark is shown by this stand-in. */
    public void c(int position) {
    }
}
