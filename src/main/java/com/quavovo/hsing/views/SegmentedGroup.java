/*
 * Styles the radio buttons of a RadioGroup as one joined segmented control. layoutChildren runs
 * after inflation. It styles each child and gives every child except the last a negative trailing
 * margin equal to the stroke width, so neighbouring borders overlap. Each child gets a text color
 * list for pressed, unchecked and checked. Its background has checked and unchecked states built
 * from two GradientDrawable resources, stroked with the tint color and rounded only on the outer
 * corners that LayoutSelector picks from position and orientation.
 */
package com.quavovo.hsing.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.km.live.R;

public class SegmentedGroup extends RadioGroup {
    
    /**
     * Defaults come from resources and are set before any constructor body runs; readAttributes
     * may then replace them from XML.
     */
    private Resources resources = getResources();
    private int strokeWidth = (int) getResources().getDimension(R.dimen.radio_button_stroke_border);
    private Float cornerRadius = getResources().getDimension(R.dimen.radio_button_conner_radius);
    private int tintColor = resources.getColor(R.color.radio_button_medal_tint);
    private int checkedColor = resources.getColor(R.color.orange);
    private int uncheckedColor = resources.getColor(R.color.font_dark_gray);
    private LayoutSelector selector;

    public SegmentedGroup(Context context) {
        super(context);
        selector = new LayoutSelector(cornerRadius);
    }

    public SegmentedGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.readAttributes(attrs);
        // The selector is created after readAttributes so it takes the corner radius from the
        // attributes.
        selector = new LayoutSelector(cornerRadius);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.SegmentedGroup, 0, 0);
        try {
            // Stroke width and corner radius come from attribute indices 0 and 2 of the
            // SegmentedGroup styleable, falling back to the resource defaults.
            strokeWidth = (int) typedArray.getDimension(0, getResources().getDimension(R.dimen.radio_button_stroke_border));
            cornerRadius = typedArray.getDimension(2, getResources().getDimension(R.dimen.radio_button_conner_radius));
            tintColor = typedArray.getColor(3, getResources().getColor(R.color.radio_button_medal_tint));
            checkedColor = typedArray.getColor(3, getResources().getColor(R.color.orange));
            uncheckedColor = typedArray.getColor(3, getResources().getColor(R.color.font_dark_gray));
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        layoutChildren();
    }

    /**
     * Only stores the color; it is applied the next time layoutChildren styles the children.
     */
    public void setTintColor(int tintColor) {
        this.tintColor = tintColor;
    }

    /**
     * Public so callers can restyle after adding or removing children.
     */
    public void layoutChildren() {
        int childCount = super.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = this.getChildAt(i);
            styleChild(child);
            // The last child keeps its params, since it has no right or bottom neighbour to
            // overlap.
            if (i == childCount - 1) break;
            // overlap neighbouring borders so adjacent strokes are drawn only once
            RadioGroup.LayoutParams params = (RadioGroup.LayoutParams) child.getLayoutParams();
            // The new params copy only width, height and weight, so any other margins or gravity
            // on the child are dropped. Example: with a 2 px stroke, each horizontal button
            // overlaps the next by 2 px.
            params = new RadioGroup.LayoutParams(params.width, params.height, params.weight);
            if (getOrientation() == HORIZONTAL)
                params.setMargins(0, 0, -strokeWidth, 0);
            else
                params.setMargins(0, 0, 0, -strokeWidth);
            child.setLayoutParams(params);
        }
    }

    @SuppressLint("NewApi")
    private void styleChild(View child) {
        int checkedId = selector.checkedDrawableId();
        int uncheckedId = selector.uncheckedDrawableId();

        // Pressed shows gray whatever the checked state; otherwise the checked and unchecked
        // colors apply. Every child must be a Button for the cast below.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]  {
                        new int[] { android.R.attr.state_pressed },
                        new int[] { -android.R.attr.state_pressed, -android.R.attr.state_checked },
                        new int[] { -android.R.attr.state_pressed, android.R.attr.state_checked }
                },
                new int[]  {
                        Color.GRAY,
                        uncheckedColor,
                        checkedColor
                }
        );

        ((Button) child).setTextColor(colorStateList);

        // mutate gives this child its own drawable state, so setting the stroke and corners leaves
        // other drawables from the same resource unchanged; both resources must be
        // GradientDrawable for the casts below.
        Drawable checked = resources.getDrawable(checkedId).mutate();
        Drawable unchecked = resources.getDrawable(uncheckedId).mutate();

        ((GradientDrawable) checked).setStroke(strokeWidth, tintColor);
        ((GradientDrawable) unchecked).setStroke(strokeWidth, tintColor);
        ((GradientDrawable) checked).setCornerRadii(selector.cornersFor(child));
        ((GradientDrawable) unchecked).setCornerRadii(selector.cornersFor(child));

        // The unchecked state is added first; a StateListDrawable uses the first entry that
        // matches.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{-android.R.attr.state_checked}, unchecked);
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, checked);

        // setBackground exists from API 16; older versions use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16){
            child.setBackground(stateListDrawable);
        } else {
            child.setBackgroundDrawable(stateListDrawable);
        }
    }

    /**
     * Chooses corner radii for a child from the group's child count and the child's index, caching
     * the last result.
     */
    private class LayoutSelector {

        private int checkedDrawable;
        private int uncheckedDrawable;
        private float radius;
        /**
         * Corners that are meant to look square use 0.1 dp rather than zero.
         */
        private final float minRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.1f, getResources().getDisplayMetrics());
        private final float[] leftCorners;
        private final float[] rightCorners;
        private final float[] squareCorners;
        private final float[] roundCorners;
        private final float[] topCorners;
        private final float[] bottomCorners;
        private int lastCount = -1;
        private int lastPosition = -1;
        private float[] cornerRadii;

        public LayoutSelector(float radius) {
            checkedDrawable = R.drawable.radio_checked;
            uncheckedDrawable = R.drawable.radio_unchecked;
            this.radius = radius;
            // Each array holds x,y radius pairs in the order top-left, top-right, bottom-right,
            // bottom-left, so leftCorners rounds only the two left corners.
            leftCorners = new float[] {radius, radius, minRadius, minRadius, minRadius, minRadius, radius, radius};
            rightCorners = new float[] {minRadius, minRadius, radius, radius, radius, radius, minRadius, minRadius};
            squareCorners = new float[] {minRadius, minRadius, minRadius, minRadius, minRadius, minRadius, minRadius, minRadius};
            roundCorners = new float[] {radius, radius, radius, radius, radius, radius, radius, radius};
            topCorners = new float[] {radius, radius, radius, radius, minRadius, minRadius, minRadius, minRadius};
            bottomCorners = new float[] {minRadius, minRadius, minRadius, minRadius, radius, radius, radius, radius};
        }

        private int childCount() {
            return SegmentedGroup.this.getChildCount();
        }

        private int indexOf(View child) {
            return SegmentedGroup.this.indexOfChild(child);
        }

        /**
         * Skips work for the same count and position as last time. Example with three horizontal
         * children: index 0 gets leftCorners, index 1 squareCorners and index 2 rightCorners; a
         * lone child gets roundCorners.
         */
        private void update(int count, int position) {
            if (lastCount == count && lastPosition == position) return;
            this.lastCount = count;
            this.lastPosition = position;

            if (lastCount == 1) {
                cornerRadii = roundCorners;
            } else {
                if (lastPosition == 0)
                    cornerRadii = (getOrientation() == HORIZONTAL) ? leftCorners : topCorners;
                else if (lastPosition == lastCount - 1)
                    cornerRadii = (getOrientation() == HORIZONTAL) ? rightCorners : bottomCorners;
                else
                    cornerRadii = squareCorners;
            }
        }

        public int checkedDrawableId() {
            return checkedDrawable;
        }

        public int uncheckedDrawableId() {
            return uncheckedDrawable;
        }

        /**
         * Returns one of the shared arrays, not a copy.
         */
        public float[] cornersFor(View child) {
            update(childCount(), indexOf(child));
            return cornerRadii;
        }
    }
}
