/*
 * A RelativeLayout that lays its children out in rows like a flow layout. onMeasure lets
 * RelativeLayout measure the children, then places them left to right with 14dp gaps, starts a new
 * row when a child's right edge reaches the width, and stores each child's bounds in
 * childPositions. onLayout applies those stored bounds, so it depends on onMeasure having run
 * first. The measured height is the bottom of the last child.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.quavovo.hsing.utils.ViewUtil;

import java.util.Hashtable;

public class InviteFrientView extends RelativeLayout {

    /**
     * Written by onMeasure and read by onLayout, keyed by child view.
     */
    public Hashtable<View, Position> childPositions = new Hashtable<View, Position>();
    public int                       curLeft;
    public int                       curRight;
    public int                       curTop;
    public int                       curBottom;

    public InviteFrientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 递归累加前面子节点的宽度和间距，计算当前子节点的左边位置
     */
    public int computeChildLeft(int count, int changed) {
        // Sums the widths of the count children just before index changed, with a 14dp gap after
        // each. With widths 100 and 80 and a gap g, computeChildLeft(2, 2) = 100+g+80+g. A count
        // of 0 means the start of a row, so it returns 0.
        if (count > 0) {
            int tempLeft = computeChildLeft(count - 1, changed - 1);
            tempLeft += getChildAt(changed - 1).getMeasuredWidth();
            tempLeft += (ViewUtil.dp2px(14f));//左右间隔距离
            return tempLeft;
        } else {
            return 0;
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = this.getChildAt(i);
            Position allViews4Child = childPositions.get(view);
            if (allViews4Child != null) {
                view.layout(allViews4Child.left, allViews4Child.top, allViews4Child.right, allViews4Child.bottom);
            } else {
                // A child with no stored position is not laid out this pass.
                Log.i("MyLayout", "error");
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Super measures the children, so their getMeasuredWidth and getMeasuredHeight are valid
        // below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        curLeft = 0;
        curRight = 0;
        curTop = 0;
        curBottom = 0;

        int temp = 0;
        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            Position ap = new Position();

            View child = this.getChildAt(i);

            // temp is the index of the current row's first child, so i - temp children come before
            // this one in the row.
            curLeft = computeChildLeft(i - temp, i);
            curRight = curLeft + child.getMeasuredWidth();

            // Reaching the width exactly also wraps. Take width 300, 120px children and a 42px
            // gap: child 1 spans 162 to 282, and child 2 would end at 444, so it starts a new row
            // at 0. The row moves down by the wrapping child's own height plus 13dp, not by the
            // tallest child of the row above. A first child as wide as the view is also pushed
            // down this way.
            if (curRight >= width) {
                temp = i;
                curLeft = computeChildLeft(i - temp, i);
                curRight = curLeft + child.getMeasuredWidth();
                curTop += getChildAt(i).getMeasuredHeight() + (ViewUtil.dp2px(13f));
            }
            curBottom = curTop + child.getMeasuredHeight();
            ap.left = curLeft;
            ap.top = curTop;
            ap.right = curRight;
            ap.bottom = curBottom;

            childPositions.put(child, ap);
        }
        // Uses the spec's width whatever its mode. The height is the last child's bottom, or 0
        // when there are no children.
        this.setMeasuredDimension(width, curBottom);

    }

    public class Position {
        public int left;
        public int top;
        public int right;
        public int bottom;

    }

    public InviteFrientView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InviteFrientView(Context context) {
        super(context);
    }
}
