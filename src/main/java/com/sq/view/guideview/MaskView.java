/*
 * Full-size ViewGroup that paints a black layer of the set alpha with a hole shaped around
 * targetRect, and lays each child out beside that rectangle by its LayoutParams anchor,
 * fitPosition and dp offsets. Layout and drawing both read targetRect, so setTargetRect moves the
 * hole and the children together.
 */
package com.sq.view.guideview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

/**
 * Full-size layer of a Guide: dims everything but the target and places each component next to
 * the target as its LayoutParams say.
 */
public class MaskView extends ViewGroup {
    /**
     * Anchor and fit values match the numbers Component implementations return; any other value
     * falls to the default branches.
     */
    static final int ANCHOR_LEFT = 1;
    static final int ANCHOR_TOP = 2;
    static final int ANCHOR_RIGHT = 3;
    static final int ANCHOR_BOTTOM = 4;
    static final int ANCHOR_OVER = 5;
    static final int FIT_CENTER = 16;
    static final int FIT_START = 32;
    static final int FIT_END = 48;
    static final int CIRCLE = 0;
    static final int ROUNDRECT = 1;

    public final RectF targetRect = new RectF();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();
    public boolean overlayTarget;
    public int corner;
    public int style = ROUNDRECT;

    public MaskView(Context context) {
        super(context);
        // ViewGroups skip onDraw unless told otherwise, and the EVEN_ODD fill makes the target
        // shape a hole in the full-view rectangle drawn in onDraw.
        setWillNotDraw(false);
        paint.setColor(0xFF000000);
        path.setFillType(Path.FillType.EVEN_ODD);
    }

    public void setFullingAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidate();
    }

    public void setTargetRect(RectF rect) {
        targetRect.set(rect);
        // requestLayout because the children are placed from the rectangle, invalidate for the
        // hole.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Children may be at most this view's size; each child's own layout width and
                // height decide within that.
                measureChild(child, MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            }
        }
    }

    /**
     * Position along one axis for a child of the given size against the span from start to end:
     * with start 100, end 300 and size 50, FIT_START gives 100, FIT_END gives 250 and any other
     * value centres it at 175.
     */
    private static int fit(int fitPosition, float start, float end, int size) {
        switch (fitPosition) {
            case FIT_START:
                return (int) start;
            case FIT_END:
                return (int) end - size;
            default:
                return (int) ((start + end) / 2 - size / 2f);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int left;
            int top;
            switch (lp.anchor) {
                case ANCHOR_LEFT:
                    left = (int) targetRect.left - w;
                    top = fit(lp.fitPosition, targetRect.top, targetRect.bottom, h);
                    break;
                case ANCHOR_RIGHT:
                    left = (int) targetRect.right;
                    top = fit(lp.fitPosition, targetRect.top, targetRect.bottom, h);
                    break;
                case ANCHOR_TOP:
                    left = fit(lp.fitPosition, targetRect.left, targetRect.right, w);
                    top = (int) targetRect.top - h;
                    break;
                case ANCHOR_BOTTOM:
                    left = fit(lp.fitPosition, targetRect.left, targetRect.right, w);
                    top = (int) targetRect.bottom;
                    break;
                // ANCHOR_OVER and unknown anchors place the child on the target, fitted along both
                // axes.
                default:
                    left = fit(lp.fitPosition, targetRect.left, targetRect.right, w);
                    top = fit(lp.fitPosition, targetRect.top, targetRect.bottom, h);
                    break;
            }
            // Offsets are in dp: xOffset -23 at density 3 moves the child 69 px left.
            left += (int) (lp.xOffset * density);
            top += (int) (lp.yOffset * density);
            child.layout(left, top, left + w, top + h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (paint.getAlpha() == 0) {
            return;
        }
        path.reset();
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        // No hole when overlayTarget is set or the rect is empty, so the target is dimmed like the
        // rest; the circle's radius is half the larger side, e.g. 40 for an 80 by 40 target.
        if (!overlayTarget && !targetRect.isEmpty()) {
            if (style == CIRCLE) {
                path.addCircle(targetRect.centerX(), targetRect.centerY(),
                        Math.max(targetRect.width(), targetRect.height()) / 2, Path.Direction.CW);
            } else {
                path.addRoundRect(targetRect, corner, corner, Path.Direction.CW);
            }
        }
        canvas.drawPath(path, paint);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(android.util.AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * Other LayoutParams types fail this check, and addView then converts them through
     * generateLayoutParams(p), which keeps width and height with the default placement.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        /**
         * Defaults place a child below the target, centred on it, with no offset.
         */
        public int anchor = ANCHOR_BOTTOM;
        public int fitPosition = FIT_CENTER;
        public int xOffset;
        public int yOffset;

        public LayoutParams(Context context, android.util.AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
