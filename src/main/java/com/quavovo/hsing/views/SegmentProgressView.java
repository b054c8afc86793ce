/*
 * Sets the width of the second child to a fraction of 127 dp, drawing a segment progress bar.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.ViewUtil;

public class SegmentProgressView extends RelativeLayout {
    public SegmentProgressView(Context context) {
        this(context, null);
    }

    public SegmentProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Progress is a fraction: 0.5 at density 2 gives 254 px × 0.5 = 127 px. A second child with
     * RelativeLayout params is required.
     */
    public void setProgress(float progress) {
        View view = getChildAt(1);
        RelativeLayout.LayoutParams params = (LayoutParams) view.getLayoutParams();
        params.width = (int) (progress * ViewUtil.dp2px(127));
        LogUtil.debug("setProgress:", params.width + "");
    }
}
