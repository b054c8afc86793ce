/*
 * Shows a stack of adapter-supplied cards that the user drags sideways. A card released past a
 * quarter-width threshold flies off and is reported to SwipeCardListener; otherwise it springs
 * back. A data change reaches the observer, which sets needsRelayout and requests layout. onLayout
 * then rebuilds the children through fillViews, which places at most stackSize views with adapter
 * position 0 on top. onInterceptTouchEvent records the down point and claims a horizontal drag.
 * onTouchEvent then moves and rotates the top card, scales the card beneath and reports progress,
 * and on release calls handleRelease. The flags animating and inLayout block touches while either
 * is set. A listener must be set before data arrives or cards are swiped, because it is called
 * unguarded.
 */
package com.quavovo.hsing.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.km.live.R;

public class SwipeCardView extends AdapterView {
    public int cardWidth;
    public float halfCardWidth;
    public float offsetX;       //当前view距离屏幕左边的距离x
    public float offsetY;
    public float startX;       //View初始位置x
    public float startY;
    public float touchDownX;      //touch事件时touch的x,y
    public float touchDownY;
    public PointF lastPoint;   //上次布局的左上角
    public float rotationDegrees = 15.f;   //图纸转动最大角度
    /**
     * cos 45°, about 0.707, used by getRotationWidthOffset to size the extra travel a rotated card
     * needs to leave the screen.
     */
    public float rotationCos = (float) Math.cos(Math.toRadians(45d));    //旋转图纸边缘用来计算
    /**
     * Minimum finger travel before a horizontal drag is claimed.
     */
    public int touchSlop;

    public int parentWidth;
    /**
     * These two hold the raw MeasureSpec ints from onMeasure, not pixel sizes. fillViews passes
     * them as parent specs to getChildMeasureSpec.
     */
    public int measuredWidth;
    public int measuredHeight;

    /**
     * -1 means no pointer is active. onLayout treats -1 as one reason to rebuild the whole stack.
     */
    public int activePointerId = -1;    //待处理的手势的次序
    /**
     * Child index of the top card. fillViews inserts each new view at child index 0, so the top
     * card is the last child added and is drawn over the others.
     */
    public int topIndex = 0;    //顶部View的index
    public int stackSize = 2;     //堆叠显示的View的数量
    public int notifyThreshold = 3;  //剩余View的数量不大于这个值时通知监听器
    /**
     * True only while onLayout runs. It suppresses requestLayout calls and touch handling during
     * that time.
     */
    public boolean inLayout = false;
    public boolean dealwithTouch = true;   //是否处理滑动事件
    public boolean compulsorySwipe = false;  //下次布局时强制重新填充全部View
    public boolean needsRelayout = false;  //是否需要重新刷新布局
    public View selectedView = null;   //顶部选中的View

    /**
     * Adapter item 0, captured at the last full rebuild. It is the object handed to the listener
     * when a card leaves.
     */
    public Object topItem;
    public SwipeCardListener listener;
    public Adapter adapter;

    public AdapterDataSetObserver dataSetObserver;
    public boolean animating = false;

    public SwipeCardView(Context context) {
        this(context, null);
    }

    public SwipeCardView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.SwipeFlingStyle);
    }

    public SwipeCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The attributes are read by position in the styleable array, and any that are unset keep
        // the field defaults above.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeCardView, defStyleAttr, 0);
        this.stackSize = a.getInt(1, this.stackSize);
        this.notifyThreshold = a.getInt(2, this.notifyThreshold);
        this.rotationDegrees = a.getFloat(3, this.rotationDegrees);
        a.recycle();

        ViewConfiguration vc = ViewConfiguration.get(getContext());
        touchSlop = vc.getScaledTouchSlop();
    }

    /**
     * Animates the top view of the stack out to the specified side, then calls
     * {@link SwipeCardListener#onSwipedLeft(Object)} or {@link SwipeCardListener#onSwipedRight(Object)}.
     *
     * @param isLeft Animating either Left or Right
     */
    public void animateSwipeOut(boolean isLeft, long duration) {
        Log.d("ddddd", "onSelected: isLeft = " + isLeft);
        if (getTopView() == null) {
            return;
        }
        animating = true;
        // Sends the card completely off screen plus the rotation allowance. Example: a 300px card
        // gets an offset of 300/0.707 - 300 ≈ 124, so the target is x ≈ -424 on the left or
        // parentWidth + 124 on the right.
        float newX = isLeft ? -cardWidth - getRotationWidthOffset() : parentWidth + getRotationWidthOffset();
        // Stops any running drag-back animation so it does not fight the new x target.
        getTopView().clearAnimation();
        getTopView().animate()
                .cancel();
        getTopView()
                .animate()
                .setDuration(duration)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .x(newX)
                .setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float translationDelta = getTopView().getX() - startX;
                        // Rotation grows with distance from the rest position. Example:
                        // rotationDegrees 15, a 1000px parent and a 250px move give 15*2*250/1000
                        // = 7.5°.
                        float progress = rotationDegrees * 2 * translationDelta / parentWidth;
                        getTopView().setRotation(progress);
                    }
                })
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        Log.d("ddddd", "onAnimationCancel: onSelected");
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        Log.d("ddddd", "onAnimationEnd: onSelected");
                        // Clearing the offsets makes the next ACTION_DOWN reread the position of
                        // the new top card. With selectedView null, the next data-driven layout
                        // does a full rebuild.
                        offsetX = 0;
                        offsetY = 0;
                        selectedView = null;
                        if (isLeft) {
                            listener.onSwipedLeft(topItem);
                        } else {
                            listener.onSwipedRight(topItem);
                        }
                        animating = false;
                    }
                })
                .start();
    }

    /**
     * Static wrapper so the anonymous update listener in handleRelease can read the private
     * progress.
     */
    public static float getScrollProgressPercentOf(SwipeCardView swipeCardView) {
        return swipeCardView.getScrollProgressPercent();
    }

    public float getLeftThreshold() {
        // The left threshold is a quarter of the width; isPastRightThreshold uses three quarters.
        return parentWidth / 4f;
    }

    public final boolean isPastLeftThreshold() {
        // Tests the card's centre, not its edge. Example: parent 1000 and card 600 (half 300)
        // count as past left when offsetX <= -50, and past right when offsetX >= 450.
        return offsetX + halfCardWidth <= getLeftThreshold();
    }

    public final boolean isPastRightThreshold() {
        return offsetX + halfCardWidth >= parentWidth * 3 / 4f;
    }

    public void setDealwithTouch(boolean dealwithTouch) {   //是否处理滑动事件
        this.dealwithTouch = dealwithTouch;
    }

    /**
     * @return 卡片旋转后需要额外移出的水平距离
     */
    private float getRotationWidthOffset() {
        // Extra horizontal distance a card rotated up to 45° needs to clear the screen edge.
        return cardWidth / rotationCos - cardWidth;
    }

    private float getScrollProgressPercent() {
        if (isPastLeftThreshold()) {
            return -1f;
        } else if (isPastRightThreshold()) {
            return 1f;
        } else {
            // Maps the card centre linearly from the left to the right threshold onto -1..1.
            // Example: parent 1000 with centre 625 gives (625-250)/(750-250) = 0.75, then 0.75*2-1
            // = 0.5.
            float f = (offsetX + halfCardWidth - getLeftThreshold()) / (parentWidth * 3 / 4f - getLeftThreshold());
            return f * 2 - 1;
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Turns on anti-aliasing and bitmap filtering for child drawing, which smooths the edges
        // of rotated cards.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        super.dispatchDraw(canvas);
    }

    public final void fillViews(int start, int end) {
        // end is the adapter count, but no more than stackSize positions are ever filled. Example:
        // 10 items with stackSize 2 fill positions 0 and 1 when start is 0.
        for (int i = start; i < Math.min(end, stackSize); i++) {
            // convertView is null, so the adapter builds a fresh view every time.
            View view = adapter.getView(i, null, this);
            // GONE views are not added and do not move topIndex.
            if (view.getVisibility() != GONE) {
                // Each view must carry non-null FrameLayout.LayoutParams, or this cast and the
                // later gravity read fail.
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
                // Inserting at index 0 puts each later position beneath the earlier ones, so
                // position 0 ends up as the last child, on top.
                addViewInLayout(view, 0, lp, true);
                // Measures only views that ask for it. Others just have their pending layout state
                // cleared.
                final boolean needToMeasure = view.isLayoutRequested();
                if (needToMeasure) {
                    int childWidthSpec = getChildMeasureSpec(measuredWidth,
                            getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin,
                            lp.width);
                    int childHeightSpec = getChildMeasureSpec(measuredHeight,
                            getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin,
                            lp.height);
                    view.measure(childWidthSpec, childHeightSpec);
                } else {
                    cleanupLayoutState(view);
                }
                int width = view.getMeasuredWidth();
                int height = view.getMeasuredHeight();
                int gravity = lp.gravity;
                // -1 is the unspecified gravity of FrameLayout.LayoutParams, which is treated as
                // top-start here.
                if (gravity == -1) {
                    gravity = Gravity.TOP | Gravity.START;
                }
                int layoutDirection = getLayoutDirection();
                final int absoluteGravity = Gravity.getAbsoluteGravity(gravity, layoutDirection);
                final int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;

                int childLeft, childTop;
                // Horizontal placement follows FrameLayout rules: centred, end-aligned, or start
                // by default.
                switch (absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                    case Gravity.CENTER_HORIZONTAL:
                        childLeft = (getWidth() + getPaddingLeft() - getPaddingRight() - width) / 2 +
                                lp.leftMargin - lp.rightMargin;
                        break;
                    case Gravity.END:
                        childLeft = getWidth() + getPaddingRight() - width - lp.rightMargin;
                        break;
                    case Gravity.START:
                    default:
                        childLeft = getPaddingLeft() + lp.leftMargin;
                        break;
                }
                // Vertical placement works the same way, defaulting to top.
                switch (verticalGravity) {
                    case Gravity.CENTER_VERTICAL:
                        childTop = (getHeight() + getPaddingTop() - getPaddingBottom() - height) / 2 +
                                lp.topMargin - lp.bottomMargin;
                        break;
                    case Gravity.BOTTOM:
                        childTop = getHeight() - getPaddingBottom() - height -
                                lp.bottomMargin;
                        break;
                    case Gravity.TOP:
                    default:
                        childTop = getPaddingTop() + lp.topMargin;
                        break;
                }
                view.layout(childLeft, childTop, childLeft + width, childTop + height);
                // Records the last position filled. getTopView and getSecondView use this value as
                // a child index.
                topIndex = i;
            }
        }
    }

    public Adapter getAdapter() {
        return this.adapter;
    }

    public PointF getLastPoint() {
        // Returns a new point each call. onLayout compares it with the lastPoint field to see
        // whether the card has moved since the last partial relayout.
        return new PointF(offsetX, offsetY);
    }

    public View getSecondView() {
        // The second card is the child directly below the top one. It is null when the stack holds
        // a single card.
        int secondViewIndex = topIndex - 1;
        if (secondViewIndex < 0 || secondViewIndex >= getChildCount()) {
            return null;
        }
        return getChildAt(topIndex - 1);
    }

    public View getSelectedView() {
        return this.selectedView;
    }

    public View getTopView() {
        if (topIndex < 0 || topIndex >= getChildCount()) {
            return null;
        }
        return getChildAt(topIndex);
    }

    /**
     * Ignored while a card is animating. Otherwise it flies the top card left over 400 ms.
     */
    public void swipeLeft() {
        if (animating)
            return;
        animateSwipeOut(true, 400);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Leaves the event to default handling while animating, during layout, with no top card,
        // or when touch is disabled.
        if (animating || inLayout || getTopView() == null || !dealwithTouch) {
            return super.onInterceptTouchEvent(ev);
        }
        try {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    activePointerId = ev.getPointerId(0);
                    boolean pointerFound = true;
                    float x = 0;
                    float y = 0;
                    try {
                        x = ev.getX(activePointerId);
                        y = ev.getY(activePointerId);
                    } catch (IllegalArgumentException e) {
                        pointerFound = false;
                    }
                    if (pointerFound) {
                        touchDownX = x;
                        touchDownY = y;
                        // An offset of zero means the card is at rest, because animations reset
                        // the offsets, so the current position of the top view is captured.
                        if (offsetX == 0) {
                            offsetX = getTopView().getX();
                        }
                        if (offsetY == 0) {
                            offsetY = getTopView().getY();
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                    float x = 0;
                    float y = 0;
                    boolean pointerFound = true;
                    try {
                        x = ev.getX(activePointerId);
                        y = ev.getY(activePointerId);
                    } catch (IllegalArgumentException e) {
                        pointerFound = false;
                    }
                    if (pointerFound) {
                        // Claims the gesture only when horizontal travel passes the slop and
                        // exceeds vertical travel. Example: dx 20, dy 5 and slop 16 intercept; dx
                        // 20 and dy 30 do not.
                        if (Math.abs(x - touchDownX) > touchSlop && Math.abs(x - touchDownX) > Math.abs(y - touchDownY)) {
                            return true;
                        }
                    }
                    break;
            }
        } catch (Exception e) {
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // With no adapter, no children are created or positioned.
        if (adapter == null) {
            return;
        }
        // Adding, measuring and removing children below would otherwise call requestLayout, and
        // requestLayout skips itself while this flag is set.
        inLayout = true;
        final int adapterCount = adapter.getCount();
        if (adapterCount == 0) {
            // An empty adapter clears the stack.
            removeAllViewsInLayout();
        } else {
            View topView = getTopView();
            PointF lastPoint = getLastPoint();

            // Children are rebuilt only after a data change. Other layout passes leave them where
            // fillViews put them.
            if (needsRelayout) {
                needsRelayout = false;

                // A full rebuild happens if it was forced, if no card is selected or the top card
                // is not the selected one, if no finger is down, or if the card has not moved
                // since the last partial relayout. Otherwise the dragged card is kept.
                if (compulsorySwipe
                        || selectedView == null
                        || topView == null
                        || topView != selectedView
                        || activePointerId == -1
                        || (this.lastPoint != null && this.lastPoint.equals(lastPoint))) {
                    compulsorySwipe = false;
                    removeAllViewsInLayout();
                    fillViews(0, adapterCount);
                    if (getChildCount() > 0) {
                        // Caches the rest position and size of the new top card for the drag and
                        // threshold math. The parent here is this view, so parentWidth is this
                        // view's width.
                        selectedView = getChildAt(topIndex);
                        startX = selectedView.getX();
                        startY = selectedView.getY();
                        selectedView.getHeight();
                        cardWidth = selectedView.getWidth();
                        halfCardWidth = cardWidth / 2f;
                        parentWidth = ((ViewGroup) selectedView.getParent()).getWidth();
                        topItem = adapter.getItem(0);
                    }
                } else {
                    this.lastPoint = lastPoint;
                    // Keeps the dragged top card and removes every child beneath it. fillViews
                    // then adds position 1 and onward below it.
                    removeViewsInLayout(0, topIndex);
                    fillViews(1, adapterCount);
                }
                // Fires on every data-driven relayout while the count is at or below
                // notifyThreshold, so the listener can be called repeatedly.
                if (adapterCount <= notifyThreshold) {
                    listener.onCardsRemaining(adapterCount);
                }
            }
        }
        inLayout = false;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Stores the specs themselves for reuse as parent specs in fillViews.
        measuredWidth = widthMeasureSpec;
        measuredHeight = heightMeasureSpec;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (animating || inLayout || getTopView() == null || !dealwithTouch) {
            return super.onTouchEvent(event);
        }
        float newX, newY;
        try {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_MOVE: {
                    // If the active pointer is gone, the index is -1, the read throws, and the
                    // catch below drops the event.
                    final int pointerIndex = event.findPointerIndex(activePointerId);
                    final float x = event.getX(pointerIndex);
                    final float y = event.getY(pointerIndex);
                    final float dx = x - touchDownX;
                    final float dy = y - touchDownY;
                    // The card follows the finger's total travel from the rest position, not its
                    // incremental moves.
                    newX = startX + dx;
                    newY = startY + dy;
                    offsetX = newX;
                    offsetY = newY;
                    // Example: with a 1000px parent and rotationDegrees 15, dragging 500px right
                    // tilts the card by 15°.
                    float degrees = (rotationDegrees * 2f * (newX - startX)) / parentWidth;
                    getTopView().setX(offsetX);
                    getTopView().setRotation(degrees);
                    View secondView = getSecondView();
                    if (secondView != null) {
                        // Scales the card beneath from 0.9 up to 1.0 as the progress magnitude
                        // grows. Example: progress -0.5 gives 0.95.
                        float p = Math.abs(getScrollProgressPercent()) * 0.1F + 0.9F;
                        secondView.setScaleX(p);
                        secondView.setScaleY(p);
                    }
                    listener.onScroll(getScrollProgressPercent());
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP: {
                    //主手指抬起时，切换到另一个手指
                    final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                            >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = event.getPointerId(pointerIndex);
                    if (pointerId == activePointerId) {
                        // If the pointer at index 0 lifts, the one at index 1 takes over;
                        // otherwise the one at index 0 does.
                        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        activePointerId = event.getPointerId(newPointerIndex);
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                    // Clears the pointer first, so a relayout during the settle animation sees no
                    // finger down.
                    activePointerId = -1;
                    handleRelease();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // Cancel only clears the pointer; the card is not animated here.
                    activePointerId = -1;
            }
        } catch (Exception e) {
        }
        // Consumes every event once a drag is in progress, including the ones the catch swallows.
        return true;
    }

    /**
     * Decides the fate of the card on release. Past a threshold it reports full progress and flies
     * out in 200 ms; otherwise it animates back to the rest position with no rotation. The result
     * is always false.
     */
    public final boolean handleRelease() {
        if (isPastLeftThreshold()) {
            listener.onScroll(-1f);
            animateSwipeOut(true, 200l);
        } else if (isPastRightThreshold()) {
            listener.onScroll(1.f);
            animateSwipeOut(false, 200l);
        } else {
            // Set before the spring-back starts, so touches and swipeLeft are ignored until it
            // ends.
            animating = true;
            getTopView().clearAnimation();
            getTopView().animate().cancel();

            getTopView()
                    .animate()
                    .setDuration(200)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .x(startX)
                    .y(startY)
                    .rotation(0)
                    .setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            View view = getSecondView();
                            if (view != null) {
                                // offsetX is not updated while the view animates, so p stays at
                                // its release value and fades through (1 - fraction). Example: p
                                // 0.6 at the halfway point gives 0.3 and a scale of 0.93.
                                float p = getScrollProgressPercentOf(SwipeCardView.this);
                                view.setScaleX(Math.abs(p * (1 - animation.getAnimatedFraction())) * 0.1F + 0.9F);
                                view.setScaleY(Math.abs(p * (1 - animation.getAnimatedFraction())) * 0.1F + 0.9F);
                            }
                            listener.onScroll(getScrollProgressPercentOf(SwipeCardView.this) * (1 - animation.getAnimatedFraction()));
                        }
                    }).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    Log.d("ddddd", "onAnimationCancel: reset");
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    Log.d("ddddd", "onAnimationEnd: reset");
                    // Restores the card beneath to full size and clears the offsets and down
                    // point, so the next drag starts fresh.
                    View view = getSecondView();
                    if (view != null) {
                        view.setScaleX(1);
                        view.setScaleY(1);
                    }
                    animating = false;
                    offsetX = 0;
                    offsetY = 0;
                    touchDownX = 0;
                    touchDownY = 0;
                }
            }).start();
        }
        return false;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Layout params built from XML are FrameLayout params, which matches the cast in
        // fillViews.
        return new FrameLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    public void requestLayout() {
        // Layout requests made during onLayout are dropped to avoid a layout loop.
        if (!inLayout) {
            super.requestLayout();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregisters from the previous adapter so its changes no longer trigger relayouts.
        if (this.adapter != null && dataSetObserver != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
            dataSetObserver = null;
        }

        this.adapter = adapter;

        // Setting the adapter does not set needsRelayout, so no cards appear until the adapter
        // reports a change.
        if (this.adapter != null && dataSetObserver == null) {
            dataSetObserver = new AdapterDataSetObserver();
            this.adapter.registerDataSetObserver(dataSetObserver);
        }

    }

    /**
     * Forces the next data-driven layout into a full rebuild; onLayout clears it afterwards.
     */
    public void setCompulsorySwipe(boolean compulsorySwipe) {
        this.compulsorySwipe = compulsorySwipe;
    }

    /**
     * Selection is not supported; the call does nothing.
     */
    @Override
    public void setSelection(int i) {
    }

    public void setSwipeCardListener(SwipeCardListener listener) {
        this.listener = listener;
    }

    /**
     * A change and an invalidation are handled the same way: both mark the stack for a rebuild and
     * request layout.
     */
    public class AdapterDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            needsRelayout = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            needsRelayout = true;
            requestLayout();
        }
    }

    /**
     *接口监听器
     */
    public interface SwipeCardListener {
        /**
         * 移动时触发
         *
         * @param progress 距离左侧的距离(负)与距离右侧距离(正)占屏幕宽度的比例 [-1~1]
         */
        void onScroll(float progress);

        /**
         * 卡片从左侧滑出后触发
         *
         * @param dataObject 滑出的卡片数据
         */
        void onSwipedLeft(Object dataObject);

        /**
         * 卡片从右侧滑出后触发
         *
         * @param dataObject 滑出的卡片数据
         */
        void onSwipedRight(Object dataObject);

        /**
         * 剩余数量不大于threshold时调用
         *
         * @param itemsInAdapter 剩余的item数量
         */
        void onCardsRemaining(int itemsInAdapter);
    }
}
