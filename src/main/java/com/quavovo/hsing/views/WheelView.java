/*
 * Lays items out as a column of equal TextViews inside a vertical scroll view sized to show 2 ×
 * offset + 1 rows. offset blank entries pad both ends so that the real items at the ends can reach
 * the middle row. The first row created is measured once and fixes itemHeight, from which the view
 * height, the middle-row marks and every mapping between scroll position and index follow. While
 * scrolling, onScrollChanged recolours the row nearest the middle. On finger lift,
 * startScrollerTask polls every 50 ms until the scroll stops, then snaps to the nearest row,
 * records selectedIndex and notifies the listener.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel of text items. offset blank rows above and below let the first and the
 * last item reach the middle row; the item in the middle row is the selected one. When a scroll
 * ends the wheel snaps to the nearest item and reports it to the OnWheelViewListener.
 */
public class WheelView extends ScrollView {

    /**
     * Told the selected item when the wheel comes to rest: its index in getItems() (which counts
     * the blank rows) and its text.
     */
    public static class OnWheelViewListener {
        public void onSelected(int selectedIndex, String item) {
        }
    }

    /**
     * Polling interval in milliseconds for telling that scrolling has stopped.
     */
    public static final int SCROLL_CHECK_DELAY = 50;

    public LinearLayout views;
    public List<String> items = new ArrayList<>();
    /**
     * Number of blank rows setItems adds at each end; setItems reads it, so setOffset must come
     * first.
     */
    public int offset = 1;
    public int displayItemCount;
    /**
     * Index into items, counting the blank rows; the first real item is at offset.
     */
    public int selectedIndex = 1;
    /**
     * Pixel height of one row, 0 until the first row is created; drawing, recolouring and snapping
     * do nothing while it is 0.
     */
    public int itemHeight;
    /**
     * Scroll position seen at the last poll, which scrollerTask compares against.
     */
    public int initialY;
    public int selectedTextColor = Color.parseColor("#0288ce");
    public int normalTextColor = Color.parseColor("#bbbbbb");
    public int lineColor = Color.parseColor("#83cde6");
    /**
     * When it is not transparent, a filled band marks the middle row instead of the two lines.
     */
    public int bandColor = Color.TRANSPARENT;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public OnWheelViewListener onWheelViewListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
        setWillNotDraw(false);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    /**
     * The items with the blank rows of the offset at both ends.
     */
    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> list) {
        items = new ArrayList<>();
        // With offset 1, ["a","b","c"] becomes ["","a","b","c",""].
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        items.addAll(list);
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        initData();
    }

    private void initData() {
        // For example, offset 1 shows 3 rows and offset 2 shows 5.
        displayItemCount = offset * 2 + 1;
        views.removeAllViews();
        for (String item : items) {
            views.addView(createView(item));
        }
        // Keeps the selection on a real item when the list is shorter: with 5 entries and offset
        // 1, any index of 4 or more becomes 3, the last real item.
        if (selectedIndex >= items.size() - offset) {
            selectedIndex = Math.max(offset, items.size() - offset - 1);
        }
        refreshItemView(getScrollY());
    }

    private TextView createView(String item) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tv.setSingleLine(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        tv.setText(item);
        tv.setGravity(Gravity.CENTER);
        int padding = dip2px(15);
        tv.setPadding(padding, padding, padding, padding);
        // Only the first row is measured; every row has the same text size and padding, so its
        // height serves for all.
        if (itemHeight == 0) {
            int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            tv.measure(spec, spec);
            itemHeight = tv.getMeasuredHeight();
            views.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            applyHeight();
        }
        return tv;
    }

    private void applyHeight() {
        if (getLayoutParams() != null) {
            // Exactly displayItemCount rows fit, so the middle one sits offset rows below the top.
            getLayoutParams().height = itemHeight * displayItemCount;
            setLayoutParams(getLayoutParams());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (itemHeight > 0) {
            // Applies the height here when rows were built before the view had layout params.
            applyHeight();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        refreshItemView(t);
    }

    void refreshItemView(int y) {
        if (itemHeight == 0) {
            return;
        }
        // Finds the middle row: with itemHeight 60 and offset 1, y 100 gives 1 + 1 = 2, and the
        // remainder 40 is more than half a row, so it becomes 3.
        int position = y / itemHeight + offset;
        int remainder = y % itemHeight;
        if (remainder > itemHeight / 2) {
            position++;
        }
        for (int i = 0; i < views.getChildCount(); i++) {
            TextView itemView = (TextView) views.getChildAt(i);
            // Only that row gets selectedTextColor; all others, blank rows included, get
            // normalTextColor.
            itemView.setTextColor(position == i ? selectedTextColor : normalTextColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (itemHeight == 0) {
            return;
        }
        // Adding scrollY keeps the marks on the middle row of the visible area as the content
        // scrolls under them.
        int top = getScrollY() + itemHeight * offset;
        int bottom = top + itemHeight;
        if (bandColor != Color.TRANSPARENT) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(bandColor);
            canvas.drawRect(0, top, getWidth(), bottom, paint);
        } else {
            paint.setColor(lineColor);
            paint.setStrokeWidth(dip2px(1));
            // The lines span the middle two thirds of the width.
            canvas.drawLine(getWidth() / 6f, top, getWidth() * 5 / 6f, top, paint);
            canvas.drawLine(getWidth() / 6f, bottom, getWidth() * 5 / 6f, bottom, paint);
        }
    }

    /**
     * Scrolls to the item at position (counted without the blank rows).
     */
    public void setSeletion(int position) {
        final int p = position;
        // Stored with the blank rows counted; no listener call is made here.
        selectedIndex = p + offset;
        post(new Runnable() {
            @Override
            public void run() {
                // Real item p is in the middle row when scrollY is p × itemHeight, since the
                // offset blank rows fill the rows above it.
                smoothScrollTo(0, p * itemHeight);
            }
        });
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    public final Runnable scrollerTask = new Runnable() {
        @Override
        public void run() {
            int newY = getScrollY();
            // No movement since the last poll means the scroll has stopped; otherwise it polls
            // again from the new position.
            if (initialY - newY == 0) {
                if (itemHeight == 0) {
                    return;
                }
                // Snapping: with itemHeight 60 and a stop at 100, remainder is 40 and divided 1;
                // 40 is over 30, so it scrolls to 120 and selects 1 + offset + 1.
                final int remainder = initialY % itemHeight;
                final int divided = initialY / itemHeight;
                if (remainder == 0) {
                    selectedIndex = divided + offset;
                    // The scroll is already aligned, so the selection is reported without
                    // scrolling.
                    onSelectedCallBack();
                } else if (remainder > itemHeight / 2) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            smoothScrollTo(0, initialY - remainder + itemHeight);
                            // selectedIndex and the callback are set as the smooth scroll starts,
                            // not when it ends.
                            selectedIndex = divided + offset + 1;
                            onSelectedCallBack();
                        }
                    });
                } else {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            smoothScrollTo(0, initialY - remainder);
                            selectedIndex = divided + offset;
                            onSelectedCallBack();
                        }
                    });
                }
            } else {
                startScrollerTask();
            }
        }
    };

    public void startScrollerTask() {
        initialY = getScrollY();
        postDelayed(scrollerTask, SCROLL_CHECK_DELAY);
    }

    private void onSelectedCallBack() {
        // Skips the call for an index outside items, as when no items have been set.
        if (onWheelViewListener != null && selectedIndex >= 0 && selectedIndex < items.size()) {
            onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
        }
    }

    @Override
    public void fling(int velocityY) {
        // Cuts fling speed to a third so a flick travels fewer rows.
        super.fling(velocityY / 3);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Polling starts only when the finger lifts; a fling that follows is tracked by the
            // same polling until it stops.
            startScrollerTask();
        }
        return super.onTouchEvent(ev);
    }

    private int dip2px(float dpValue) {
        // Adds 0.5 before truncating so the result rounds to the nearest pixel.
        return (int) (dpValue * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
