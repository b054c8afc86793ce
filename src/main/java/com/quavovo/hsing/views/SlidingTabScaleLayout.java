/*
 * Tab strip for a ViewPager: setViewPager builds one equal-width TextView per page inside a
 * horizontal LinearLayout and registers the strip as the pager's page listener. Pager callbacks
 * keep currentTab and currentPositionOffset up to date. onPageScrolled blends the text sizes of
 * the two tabs being crossed and scrolls the strip, and updateTabSelection sets the final colours
 * and sizes once a page is selected or the pager settles. onDraw reads the same two fields to
 * place the indicator between the current tab and the next one.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of text tabs bound to a ViewPager. The selected tab's title is drawn larger than the others
 * (sizes set by setTabTextSizes, in sp) and an indicator, a gradient when several colours are set,
 * sits under it and follows the pager while it scrolls.
 */
public class SlidingTabScaleLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    public final LinearLayout tabsContainer;
    public final List<TextView> titleViews = new ArrayList<>();
    public ViewPager viewPager;
    public OnTabSelectListener listener;
    /**
     * Tab the indicator starts from; while the pager scrolls this is the left one of the two pages
     * in view.
     */
    public int currentTab;
    /**
     * Fraction 0 to 1 of the way from currentTab to the next tab, as reported by the pager.
     */
    public float currentPositionOffset;
    /**
     * When true, tab taps and setCurrentTab change pages without the smooth scroll.
     */
    public boolean snapOnTabClick;
    public float selectedTextSize = 16;
    public float unselectedTextSize = 14;
    public int selectedTextColor = 0xFF333333;
    public int unselectedTextColor = 0xFF999999;
    /**
     * One colour gives a solid indicator, two or more a horizontal gradient, none a transparent
     * one.
     */
    public int[] indicatorColors = {0xFF7A68F8};
    public final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF indicatorRect = new RectF();
    public final int indicatorHeight;
    public final int tabPadding;

    public SlidingTabScaleLayout(Context context) {
        this(context, null);
    }

    public SlidingTabScaleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabScaleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        float density = context.getResources().getDisplayMetrics().density;
        // 3 dp and 12 dp rounded to whole pixels, e.g. density 2.75 gives 8 and 33.
        indicatorHeight = (int) (3 * density + 0.5f);
        tabPadding = (int) (12 * density + 0.5f);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager) {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("ViewPager adapter can not be NULL !");
        }
        String[] titles = new String[adapter.getCount()];
        for (int i = 0; i < titles.length; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // Pages without a title get an empty tab label.
            titles[i] = title == null ? "" : title.toString();
        }
        setViewPager(viewPager, titles);
    }

    public void setViewPager(ViewPager viewPager, String[] titles) {
        if (viewPager == null || viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager or ViewPager adapter can not be NULL !");
        }
        if (this.viewPager != null) {
            // Detach from the previously bound pager so only the new one drives this strip.
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        currentTab = viewPager.getCurrentItem();
        currentPositionOffset = 0;
        // Tabs are rebuilt from scratch on every bind.
        tabsContainer.removeAllViews();
        titleViews.clear();
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView title = new TextView(getContext());
            title.setText(titles[i]);
            title.setGravity(Gravity.CENTER);
            title.setSingleLine(true);
            title.setPadding(tabPadding, 0, tabPadding, 0);
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(position);
                }
            });
            // Zero width with weight 1 splits the container width equally among the tabs.
            tabsContainer.addView(title, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            titleViews.add(title);
        }
        updateTabSelection(currentTab);
    }

    private void onTabClick(int position) {
        if (viewPager.getCurrentItem() != position) {
            // The pager's own onPageSelected callback then restyles the tabs; the listener hears a
            // select only for a different page and a reselect otherwise.
            viewPager.setCurrentItem(position, !snapOnTabClick);
            if (listener != null) {
                listener.onTabSelect(position);
            }
        } else if (listener != null) {
            listener.onTabReselect(position);
        }
    }

    /**
     * With true a tapped tab's page is shown at once instead of with the pager's slide.
     */
    public void setSnapOnTabClick(boolean snapOnTabClick) {
        this.snapOnTabClick = snapOnTabClick;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        // Styling is applied directly below, so this also works before a pager is bound.
        if (viewPager != null) {
            viewPager.setCurrentItem(currentTab, !snapOnTabClick);
        }
        updateTabSelection(currentTab);
    }

    public void setIndicatorColors(int[] colors) {
        indicatorColors = colors;
        invalidate();
    }

    public void setTabTextSizes(float selectedSp, float unselectedSp) {
        selectedTextSize = selectedSp;
        unselectedTextSize = unselectedSp;
        updateTabSelection(currentTab);
    }

    /**
     * Sets each tab to the selected or unselected colour and size; a position outside the list
     * leaves every tab unselected. This also undoes the sizes blended during a scroll.
     */
    public void updateTabSelection(int position) {
        for (int i = 0; i < titleViews.size(); i++) {
            TextView title = titleViews.get(i);
            boolean selected = i == position;
            title.setSelected(selected);
            title.setTextColor(selected ? selectedTextColor : unselectedTextColor);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? selectedTextSize : unselectedTextSize);
        }
        invalidate();
    }

    private void scrollToCurrentTab() {
        if (currentTab < 0 || currentTab >= tabsContainer.getChildCount()) {
            return;
        }
        View tab = tabsContainer.getChildAt(currentTab);
        int offset = (int) (currentPositionOffset * tab.getWidth());
        // Centres the tab, shifted by the scroll fraction; e.g. tab left 300, width 100, offset
        // 0.5 and strip width 400 give 300 + 50 - 150 = 200.
        int target = tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2;
        // Negative targets are clamped to 0 for the first tabs.
        scrollTo(Math.max(0, target), 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentTab = position;
        currentPositionOffset = positionOffset;
        // Only while moving toward an existing next tab; at offset 0 the sizes are left to
        // updateTabSelection.
        if (positionOffset > 0 && position + 1 < titleViews.size()) {
            float delta = selectedTextSize - unselectedTextSize;
            // Sizes move linearly between the two: with 16 and 14 sp at offset 0.25, the current
            // tab gets 15.5 sp and the next 14.5 sp.
            titleViews.get(position).setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedTextSize - delta * positionOffset);
            titleViews.get(position + 1).setTextSize(TypedValue.COMPLEX_UNIT_SP, unselectedTextSize + delta * positionOffset);
        }
        scrollToCurrentTab();
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        currentTab = position;
        updateTabSelection(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Once the pager settles, the offset is zeroed and the settled tab is restyled, so no
        // blended size is left over.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            currentPositionOffset = 0;
            updateTabSelection(currentTab);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn in the layout editor, with no tabs, or when the index is past the last
        // tab.
        if (isInEditMode() || titleViews.isEmpty() || currentTab >= titleViews.size()) {
            return;
        }
        TextView current = titleViews.get(currentTab);
        float left = current.getLeft() + current.getPaddingLeft();
        float right = current.getRight() - current.getPaddingRight();
        if (currentPositionOffset > 0 && currentTab + 1 < titleViews.size()) {
            TextView next = titleViews.get(currentTab + 1);
            // Both text edges slide linearly toward the next tab's text edges by the offset.
            left += (next.getLeft() + next.getPaddingLeft() - left) * currentPositionOffset;
            right += (next.getRight() - next.getPaddingRight() - right) * currentPositionOffset;
        }
        // The indicator is half the width of the text span, centred under it; e.g. a span from 24
        // to 124 gives a bar from 49 to 99.
        float width = (right - left) / 2;
        float center = (left + right) / 2;
        int height = getHeight();
        // It sits on the bottom edge and is indicatorHeight pixels tall.
        indicatorRect.set(center - width / 2, height - indicatorHeight, center + width / 2, height);
        if (indicatorColors == null || indicatorColors.length == 0) {
            indicatorPaint.setShader(null);
            indicatorPaint.setColor(Color.TRANSPARENT);
        } else if (indicatorColors.length == 1) {
            indicatorPaint.setShader(null);
            indicatorPaint.setColor(indicatorColors[0]);
        } else {
            // Colours spread evenly across the bar's own left-to-right extent, rebuilt on each
            // draw since the bar moves.
            indicatorPaint.setShader(new LinearGradient(indicatorRect.left, 0, indicatorRect.right, 0,
                    indicatorColors, null, Shader.TileMode.CLAMP));
        }
        // A corner radius of half the height rounds the ends fully.
        canvas.drawRoundRect(indicatorRect, indicatorHeight / 2f, indicatorHeight / 2f, indicatorPaint);
    }
}
