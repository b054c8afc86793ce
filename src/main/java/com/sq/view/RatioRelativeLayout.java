/*
 * Rewrites measurement only: a positive heightRatio makes both specs EXACTLY, width taken from the
 * parent's spec size and height derived from it; zero or less leaves RelativeLayout's measuring
 * untouched.
 */
package com.sq.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout whose height follows its width by a ratio (height = width * ratio) once a ratio above 0 is set.
 */
public class RatioRelativeLayout extends RelativeLayout {
    public float heightRatio;

    public RatioRelativeLayout(Context context) {
        super(context);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHeightRatio(float ratio) {
        // Requests layout only when the value actually changes.
        if (heightRatio != ratio) {
            heightRatio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (heightRatio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Truncated product: width 720 with ratio 1.5 gives 1080, and width 100 with ratio
            // 0.333 gives 33.
            int height = (int) (width * heightRatio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
