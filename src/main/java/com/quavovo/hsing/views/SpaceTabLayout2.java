/*
 * Shows one text tab per adapter page in a horizontally scrolling row and marks one as current.
 * setAdapter rebuilds every tab and keeps the current index only while it is still in range.
 * setCurrentItem restyles all tabs and scrolls the chosen one toward the middle. A tap only
 * notifies the listener: the caller must call setCurrentItem to move the selection, and onDraw
 * then paints a short rounded bar under the current tab.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavovo.hsing.interfaces.TabAdapter;

/**
 * Row of text tabs built from a TabAdapter; a tap is reported to the OnTabClickListener and the
 * selected tab (setCurrentItem) is drawn bold and larger with a bar under it.
 */
public class SpaceTabLayout2 extends HorizontalScrollView {

    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    /**
     * Sole child of the scroll view, holding the tabs in adapter order; every child is a TextView,
     * which updateTabs relies on when it casts.
     */
    public final LinearLayout tabContainer;
    public TabAdapter adapter;
    public OnTabClickListener listener;
    /**
     * Index into tabContainer; an index with no tab styles none as selected and draws no bar.
     */
    public int currentItem;
    /**
     * Look number the screens pass in; kept for them, the tabs are drawn alike for every value.
     */
    public int style;
    public int selectedColor = 0xFF333333;
    public int normalColor = 0xFF999999;
    public final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final float density;

    public SpaceTabLayout2(Context context) {
        this(context, null);
    }

    public SpaceTabLayout2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpaceTabLayout2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        // Stretches the row to the full width when the tabs are narrower than the view.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // A ViewGroup skips onDraw by default, and the bar is drawn there.
        setWillNotDraw(false);
        indicatorPaint.setColor(0xFF7A68F8);
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    public void setAdapter(TabAdapter adapter) {
        this.adapter = adapter;
        tabContainer.removeAllViews();
        int padding = (int) (12 * density);
        // Each index's page title becomes one tab.
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Reports only the position; the selection does not change until
                        // setCurrentItem is called.
                        listener.onTabClick(position);
                    }
                }
            });
            tabContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // For example, a current item of 4 with a new adapter of 3 pages resets to 0.
        if (currentItem >= adapter.getCount()) {
            currentItem = 0;
        }
        updateTabs();
    }

    public void setCurrentItem(int position) {
        currentItem = position;
        updateTabs();
        View tab = tabContainer.getChildAt(position);
        if (tab != null) {
            // Centres the tab where it can: left 300, tab width 80 and view width 360 give 300 -
            // 140 = 160, and tabs near the start clamp to 0.
            smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
        }
    }

    private void updateTabs() {
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabContainer.getChildAt(i);
            boolean selected = i == currentItem;
            tab.setSelected(selected);
            tab.setTextColor(selected ? selectedColor : normalColor);
            // The selected tab is 17 sp bold in selectedColor and the others 15 sp regular, so tab
            // widths change and the bar's position moves with them.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? 17 : 15);
            tab.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
        // Redraws so the bar follows the new current tab.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabContainer.getChildAt(currentItem);
        if (tab == null) {
            return;
        }
        float barWidth = 16 * density;
        float barHeight = 3 * density;
        // Tab edges are in content coordinates, which match the scrolled canvas, so the bar moves
        // with the row as it scrolls.
        float center = (tab.getLeft() + tab.getRight()) / 2f;
        // A 16 dp by 3 dp bar on the bottom edge; a corner radius of half its height rounds its
        // ends.
        canvas.drawRoundRect(center - barWidth / 2, getHeight() - barHeight, center + barWidth / 2, getHeight(),
                barHeight / 2, barHeight / 2, indicatorPaint);
    }
}
