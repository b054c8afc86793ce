/*
 * Lays out a horizontal banner carousel. onLayoutChildren measures item 0 to fix itemSize, centers
 * it and fills rightward, and in loop mode it places the last item to the left of the first.
 * scrollHorizontallyBy adds items at whichever edge opens up, wrapping positions modulo the count
 * when infiniteLoop is set, then shifts and recycles children. itemSize is set only during layout
 * and is shared by scrolling, smoothScrollToPosition and applyScaleEffect, which shrinks each
 * child by its distance from the center. The snapHelper, bound while attached to a window, settles
 * flings on one item.
 */
package com.quavovo.hsing.views.banner;

import android.graphics.PointF;
import android.view.View;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class BannerLayoutManager extends RecyclerView.LayoutManager implements RecyclerView.SmoothScroller.ScrollVectorProvider {
    public interface OnBannerSelectedListener {
    }

    /**
     * 滑动过程中最小高度缩放系数
     */
    public float minScaleY = 0.9f;
    /**
     * 滑动过程中最小宽度缩放系数
     */
    public float minScaleX = 0.9f;
    /**
     * 每一项的宽度
     */
    public int itemSize;

    /**
     * 是否无限循环滚动
     */
    public boolean infiniteLoop = true;

    /**
     * Measures along x: getTotalSpace() is the width minus horizontal padding, and getEnd() is the
     * width minus right padding.
     */
    public final OrientationHelper orientationHelper = OrientationHelper.createHorizontalHelper(this);


    public PagerSnapHelper snapHelper = new PagerSnapHelper() {
        @Override
        public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {


            // When super returns getItemCount(), one past the last position, it is remapped. With
            // 5 items, 5 becomes 0 in loop mode and 4 otherwise.
            int snapP = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
            //解决无限循环时，回滚到最前方的问题
            if (snapP == layoutManager.getItemCount()) {
                if (infiniteLoop) {
                    snapP = 0;
                } else {
                    snapP = layoutManager.getItemCount() - 1;
                }
            }
            return snapP;
        }
    };

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With no items, or when state.isPreLayout() holds, all views are removed and nothing is laid out.
        if (getItemCount() == 0 || state.isPreLayout()) {
            removeAndRecycleAllViews(recycler);
            return;

        }
        // 分离scrap view到临时缓存池
        detachAndScrapAttachedViews(recycler);

        //查看第一个 mItem
        View v = recycler.getViewForPosition(0);
        //测量条目
        measureChildWithMargins(v, 0, 0);
        // The width of item 0 sets the step for every item, because placement advances by itemSize
        // rather than by each item's own width.
        itemSize = getDecoratedMeasuredWidth(v);
        //确定第一个条目的起始排布位置
        int start = (orientationHelper.getTotalSpace() - orientationHelper.getDecoratedMeasurement(v)) / 2;

        //布局自身显示不下的 mItem ---> 横向布局时，向右进行布局
        // 横向布局时进行如下布局，直至填充满当前RV对象
        int i = 0;
        // Item 0 is centered, so with 1080 px of space and 800 px items, start is 140. Items are
        // added while positions remain and the next left edge has not passed the end: items 0 and
        // 1 go at 140 and 940, and 1740 stops the loop.
        while (true) {
            if (i < getItemCount() && start <= orientationHelper.getEnd()) {
                View scrap = recycler.getViewForPosition(i);
                //addView
                addView(scrap);

                measureChildWithMargins(scrap, 0, 0);
                //计算View 每个item的top,right,left,bottom位置
                int top = getCenteredTop(scrap);
                int left = start;
                int right = left + itemSize;
                int bottom = getCenteredTop(scrap) + getDecoratedMeasuredHeight(scrap);
                //布局View
                layoutDecoratedWithMargins(scrap, left, top, right, bottom);
                //记录位置信息
                start += itemSize;
                i++;
            } else {
                break;
            }
        }


        //自身显示不下的 mItem ---> 向左进行布局
        View lastView = getChildAt(getChildCount() - 1);
        // 无限循环且最后一个条目超出右边界时，在第一个条目左侧补上最后一个条目
        if (infiniteLoop && lastView != null && orientationHelper.getDecoratedEnd(lastView) > orientationHelper.getEnd()) {
            View firstView = getChildAt(0);
            if (firstView != null) {
                // The last position is placed flush against item 0's left edge, at -660..140 in
                // the example above, so the gap on the left already shows it.
                View lastScrap = recycler.getViewForPosition(getItemCount() - 1);

                // Index 0 keeps child order left to right, so getChildAt(0) stays the leftmost view.
                addView(lastScrap, 0);
                measureChildWithMargins(lastScrap, 0, 0);

                int top = getCenteredTop(lastScrap);
                int right = orientationHelper.getDecoratedStart(firstView);
                int left = right - itemSize;
                int bottom = getCenteredTop(lastScrap) + getDecoratedMeasuredHeight(lastScrap);
                //布局子View
                layoutDecoratedWithMargins(lastScrap, left, top, right, bottom);
            }
        }
        applyScaleEffect();
    }

    /**
     * 需要注意的是，此方法在横向滚动多个item时，
     * 因为item滚动过程中距离可能超过每个item的宽度，这会导致一次滚动横向够填充的item可能就会有好几个。
     */
    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {


        // tranX starts as the requested distance and may be clamped at an edge; the returned value
        // is the distance actually scrolled, which RecyclerView uses to detect reaching an edge.
        int tranX = dx;

        //dx>0 内容向左滚动
        if (dx > 0) {
            //右侧补充
            View lastView;
            while (true) {
                //获得右边最后一个view
                lastView = getChildAt(getChildCount() - 1);
                //判断通过滑动像素dx移除view后，RecyclerView是否还有剩余空间
                int lPadding = orientationHelper.getDecoratedEnd(lastView);
                // Keeps adding while a shift by dx would leave the last child's right edge short
                // of the total space, which would open a gap on the right.
                if (!(lPadding - dx < orientationHelper.getTotalSpace())) {
                    break;
                }
                // The next position wraps in loop mode, so with 5 items position 4 is followed by
                // 0. Without loop, the last position ends the fill.
                int pos = getPosition(lastView);
                // 判断是否需要继续添加child摆放子View
                //非无限循环
                if (!infiniteLoop && pos == getItemCount() - 1) {
                    break;
                }
                //获取子View postion
                int realPos = infiniteLoop ? (pos + 1) % getItemCount() : pos + 1;
                //获取，添加子View
                View scrap = recycler.getViewForPosition(realPos);
                addView(scrap);
                measureChildWithMargins(scrap, 0, 0);

                //摆放最右侧的view
                int top = getCenteredTop(scrap);
                int left = lPadding;
                int right = left + orientationHelper.getDecoratedMeasurement(scrap);
                int bottom = getCenteredTop(scrap) + getDecoratedMeasuredHeight(scrap);
                layoutDecoratedWithMargins(scrap, left, top, right, bottom);
            }
            //滑动边界检查
//          查找在补充后view中最后的一个
            View rightView = getChildAt(getChildCount() - 1);
            int deltaRight = orientationHelper.getDecoratedStart(rightView);
            // When the rightmost child is the last position, the shift is cut so that its left
            // edge stops at 0; a start of 300 with dx 500 gives tranX 300. This also applies in
            // loop mode.
            if (getPosition(rightView) == getItemCount() - 1 && deltaRight - dx < 0) {
                tranX = deltaRight;
            }
            //整体位移
            offsetChildrenHorizontal(-tranX);
            //回收左侧不处界面的view
            for (int i = 0; i < getChildCount(); i++) {
                View v = getChildAt(i);
                if (orientationHelper.getDecoratedEnd(v) < 0) {
                    removeAndRecycleView(v, recycler);
                }
            }

        }

//      当dx<0时，表示向右滑动
        if (dx < 0) {
            View firstView;
            while (true) {
                // 判断是否需要继续添加child摆放子View
                //得到最左边的view
                firstView = getChildAt(0);
                // Adds on the left while moving right by |dx| would bring the first child's left
                // edge inside the view; a left edge of -100 with dx -300 gives 200 > 0.
                int leftPos = orientationHelper.getDecoratedStart(firstView);
                //根据左边的坐标，判断是否移动dx,还有多余的view区域
                if (Math.abs(tranX) + leftPos > 0) {
                    //添加左侧childView
                    int pos = getPosition(firstView);
                    //获取子view真实索引
                    int realPos = infiniteLoop ? (getItemCount() + pos - 1) % getItemCount() : pos - 1;
                    //非无限循环情况
                    if (infiniteLoop || pos != 0) {
                        //实际添加布局
                        View scrap = recycler.getViewForPosition(realPos);
                        // In loop mode the position wraps backward, so (5 + 0 - 1) % 5 = 4;
                        // without loop, position 0 ends the fill. Inserting at index 0 keeps
                        // getChildAt(0) the leftmost child.
                        addView(scrap, 0);
                        measureChildWithMargins(scrap, 0, 0);

                        //摆放最左侧的view
                        int right = leftPos;
                        int left = right - orientationHelper.getDecoratedMeasurement(scrap);
                        int top = getCenteredTop(scrap);
                        int bottom = getCenteredTop(scrap) + getDecoratedMeasuredHeight(scrap);
                        layoutDecoratedWithMargins(scrap, left, top, right, bottom);
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }

            //偏移左边界检查
            View leftView = getChildAt(0);
            int deltaLeft = orientationHelper.getDecoratedEnd(leftView);
            // When position 0 is the leftmost child, the shift is cut so its right edge stops at
            // the total space: with 1080 px, a right edge of 900 and dx -400, tranX becomes -180.
            if (getPosition(leftView) == 0 && Math.abs(tranX) + deltaLeft > orientationHelper.getTotalSpace()) {
                tranX = -(orientationHelper.getTotalSpace() - deltaLeft);
            }
            //整体位移
            offsetChildrenHorizontal(-tranX);
            //回收右侧不处界面的view
            for (int i = 0; i < getChildCount(); i++) {
                View v = getChildAt(i);
                if (orientationHelper.getDecoratedStart(v) > orientationHelper.getTotalSpace()) {
                    removeAndRecycleView(v, recycler);
                }
            }
        }
        applyScaleEffect();
        return tranX;
    }

    @Override
    public void smoothScrollToPosition(final RecyclerView recyclerView, RecyclerView.State state, final int position) {
        // In loop mode any position is accepted; otherwise positions outside 0..count-1 are
        // ignored.
        if (infiniteLoop || (position >= 0 && position <= getItemCount() - 1)) {
            // Loop mode folds the position into range, negative values included: with 5 items, -1
            // gives 4 and 7 gives 2.
            int pos = (infiniteLoop && getItemCount() > 0) ? (position % getItemCount() + getItemCount()) % getItemCount() : position;


            //找到第一个可见的item坐标
            int firstItemPos = -1;
            // The reference is the first fully visible child. If no child is fully inside,
            // firstItemPos stays -1 and the distance is measured from there.
            for (int i = 0; i < getChildCount(); i++) {
                final View child = getChildAt(i);
                if (orientationHelper.getDecoratedStart(child) >= 0 && orientationHelper.getDecoratedEnd(child) <= orientationHelper.getTotalSpace()) {
                    firstItemPos = getPosition(child);
                    break;
                }
            }
            //dx 移动多少位置
            int dx;
            // Moving from the last item to 0 in loop mode scrolls forward by one item instead of
            // back across the whole list.
            if (firstItemPos == getItemCount() - 1 && pos == 0 && infiniteLoop) {
                dx = itemSize;
            } else {
                // The distance assumes uniform widths, so going from item 1 to item 3 with
                // itemSize 800 gives dx 1600; smoothScrollBy then drives scrollHorizontallyBy.
                dx = (pos - firstItemPos) * itemSize;

            }
            recyclerView.smoothScrollBy(dx, 0, null);
        }

    }

    public final int getCenteredTop(View v) {
        // Centers the child vertically inside the padding: height 400, padding 20 and 20, and a
        // 300 px item give (400 - 40 - 300) / 2 + 20 = 50.
        return (getHeight() - getPaddingTop() - getPaddingBottom() - getDecoratedMeasuredHeight(v)) / 2 + getPaddingTop();
    }

    public final void applyScaleEffect() {
        // If either factor is 1 or more, no child is rescaled, and views keep the scale they last
        // had.
        if (minScaleY >= 1 || minScaleX >= 1) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            // 需要缩放控件的起始位置
            int sX = getDecoratedLeft(v);
            // 需要缩放控件的终止位置
            int eX = getDecoratedRight(v);
            // 左右中间需要缩放的位置
            float mX = (sX + eX) / 2F;
            // 距离RecyclerView中点的偏移量
            float offset = 1F * Math.abs(orientationHelper.getEnd() / 2F - mX);
            // 按偏移量线性缩放: scale = 1 - offset / itemSize * (1 - minScale)
            float b1 = 1F - minScaleX;
            // The center used is half of getEnd(). With itemSize 800, minScaleX 0.9 and an offset
            // of 400, the scale is 1 - 0.5 * 0.1 = 0.95; larger offsets keep shrinking it, so 1600
            // gives 0.8.
            v.setScaleX(1F - offset / itemSize * b1);
            float b2 = 1F - minScaleY;
            v.setScaleY(1F - offset / itemSize * b2);
        }
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        return null;
    }

    @Override
    public boolean canScrollHorizontally() {
        return getItemCount() > 1;
    }


    @Override
    public void onAttachedToWindow(RecyclerView view) {
        // Binds snapping to the attached RecyclerView; detaching removes all child views and
        // passes null to unbind it.
        snapHelper.attachToRecyclerView(view);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        removeAllViews();
        snapHelper.attachToRecyclerView(null);
    }
}
