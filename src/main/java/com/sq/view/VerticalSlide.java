/*
 * Lays its children out as pages one view-height tall, stacked top to bottom, and shows one at a
 * time by scrolling this view's own content. onInterceptTouchEvent takes over a vertical drag only
 * when the current page can't scroll further that way. onTouchEvent then moves the content with
 * the finger and, on release, picks the page to settle on and starts the OverScroller, whose
 * positions computeScroll applies each frame. currentPage is shared by layout, touch handling and
 * the snap.
 */
package com.sq.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

/**
 * Two pages stacked vertically, each as tall as this view. Dragging up past the end of the first
 * page's content brings up the second page; dragging down at the top of the second page goes back.
 */
public class VerticalSlide extends ViewGroup {
    public final OverScroller scroller;
    public final int touchSlop;
    public int currentPage;
    public float downY, lastY;
    public boolean dragging;

    public VerticalSlide(Context context) {
        this(context, null);
    }

    public VerticalSlide(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalSlide(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children get this view's measured height exactly, so every page is one view tall
        // whatever it asks for.
        measureChildren(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = 0;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, top, r - l, top + height);
            top += height;
        }
        // Keeps the current page in view after a size change, since page n starts at n times the
        // height.
        scrollTo(0, currentPage * height);
    }

    /**
     * dy is the finger's move since ACTION_DOWN, negative when moving up. The first page is left
     * only upward, when a second page exists and the first page's content is at its end; any later
     * page is left only downward, when its content is at the top.
     */
    private boolean canLeavePage(float dy) {
        View page = getChildAt(currentPage);
        if (page == null) {
            return false;
        }
        if (currentPage == 0) {
            return dy < 0 && getChildCount() > 1 && !page.canScrollVertically(1);
        }
        return dy > 0 && !page.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (Math.abs(dy) > touchSlop && canLeavePage(dy)) {
                    dragging = true;
                    // Restarts lastY here so the first move in onTouchEvent doesn't jump by the
                    // slop distance already travelled.
                    lastY = ev.getY();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int height = getHeight();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up, which scrolls toward later pages; the target
                // is clamped to the first and last page, e.g. 0 to 1000 for two pages 1000 px
                // tall.
                int dy = (int) (lastY - ev.getY());
                lastY = ev.getY();
                int target = Math.max(0, Math.min(getScrollY() + dy, (getChildCount() - 1) * height));
                scrollTo(0, target);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                int offset = getScrollY() - currentPage * height;
                // Moves one page only past a fifth of the height: with height 1000 on page 0,
                // scrollY 250 gives offset 250 > 200, so page 1 and a 750 px scroll over 300 ms,
                // while 150 snaps back by -150.
                if (Math.abs(offset) > height / 5) {
                    currentPage = Math.max(0, Math.min(currentPage + (offset > 0 ? 1 : -1), getChildCount() - 1));
                }
                scroller.startScroll(0, getScrollY(), 0, currentPage * height - getScrollY(), 300);
                postInvalidateOnAnimation();
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }
}
