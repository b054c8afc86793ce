/*
 * Sizes its width so the drawable, scaled to the view's measured height, keeps its aspect ratio.
 * onSizeChanged records the measured size, and onDraw computes the matching width. When the
 * current width differs, onDraw writes that width into the layout params, requests a layout and
 * skips drawing for that pass. The size change that follows updates measuredWidth, and the next
 * draw paints the drawable.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

public class StreamerImageView extends ImageView {
    public int measuredWidth;
    public int measuredHeight;
    public int ww;

    public StreamerImageView(Context context) {
        this(context, null);
    }

    public StreamerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StreamerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        ww = 0;
        if (drawable != null) {
            // scale the drawable's width to the view's measured height
            float r = (float) drawable.getIntrinsicHeight() / measuredHeight;
            // Example: a 400x200 drawable in a view measured 100 high gives r = 2 and ww = 200.
            ww = (int) (drawable.getIntrinsicWidth() / r);
            // On a mismatch the layout params must already exist, because they are changed in
            // place. Nothing is drawn until the view has been laid out at the new width.
            if (measuredWidth != ww) {
                ViewGroup.LayoutParams params = getLayoutParams();
                params.width = ww;
                requestLayout();
                return;
            }
            drawable.draw(canvas);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // onDraw compares against these cached values rather than reading the size directly.
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }
}
