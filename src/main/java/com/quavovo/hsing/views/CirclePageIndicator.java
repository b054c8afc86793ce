/*
 * Draws one dot per page of the attached ViewPager in a row centred in the view, with the current
 * page's dot in fillPaint and the others in pagePaint. setViewPager reads the current item and
 * registers a page-change listener that updates currentPage and redraws. onMeasure and onDraw both
 * take the dot count from the pager's adapter. With no pager or no adapter, the width shrinks to
 * the padding plus one pixel and nothing is drawn.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Row of dots, one per page of a ViewPager, the current page's dot in the fill colour.
 */
public class CirclePageIndicator extends View {
    public ViewPager viewPager;
    public int currentPage;
    public final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius and gap are fixed in pixels at construction from dp values; on a density-2 screen
     * they are 6 px and 16 px.
     */
    public final float radius;
    public final float gap;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        gap = 8 * density;
        pagePaint.setColor(0xFFCCCCCC);
        fillPaint.setColor(0xFFFFFFFF);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // currentPage is read here because the listener only hears selections made after this
        // call.
        currentPage = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                invalidate();
            }
        });
        // A new layout is requested because the measured width depends on the page count.
        requestLayout();
        invalidate();
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setPageColor(int color) {
        pagePaint.setColor(color);
        invalidate();
    }

    private int pageCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = pageCount();
        // Example: 3 pages, radius 6, gap 16, no padding gives 3 * 12 + 2 * 16 = 68, and the +1
        // makes 69 so truncating the float sum cannot cut off the last dot's edge.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * radius * 2 + Math.max(0, count - 1) * gap) + 1;
        int height = (int) (getPaddingTop() + getPaddingBottom() + radius * 2) + 1;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = pageCount();
        if (count == 0) {
            return;
        }
        float total = count * radius * 2 + (count - 1) * gap;
        // x starts at the first dot's centre, which is half the leftover width plus one radius in
        // from the left, so the row is centred.
        float x = (getWidth() - total) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x, y, radius, i == currentPage ? fillPaint : pagePaint);
            x += radius * 2 + gap;
        }
    }
}
