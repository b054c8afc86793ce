/*
 * Shows a horizontally centered row of page dots. setCount rebuilds one dot per page with the
 * first one highlighted. setSelectedIndex moves the highlight from the tracked index to a new one.
 */
package com.quavovo.hsing.ui.face;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.km.live.R;
import com.quavovo.hsing.utils.ViewUtil;

public class FaceIndicatorView extends LinearLayout {

    int selectedIndex = 0;

    public FaceIndicatorView(Context context) {
        this(context, null);
    }

    public FaceIndicatorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void setCount(int count) {
        // Clears the old dots and resets the tracked selection, so the rebuilt row starts on dot
        // 0; a count of zero leaves the row empty.
        removeAllViews();
        selectedIndex = 0;
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            // 4 dp on each side gives 8 dp between neighbouring dots.
            params.setMarginStart(ViewUtil.dp2px(4.0F));
            params.setMarginEnd(ViewUtil.dp2px(4.0F));
            boolean selected = selectedIndex == i;
            int drawable = selected ? R.drawable.login_dot_select : R.drawable.login_dot_nor;
            dot.setImageResource(drawable);
            addView(dot, params);
        }
    }

    public void setSelectedIndex(int index) {
        // getChildAt returns null for an out-of-range index, so an invalid old or new index skips
        // that dot instead of throwing.
        ImageView dot = (ImageView) getChildAt(selectedIndex);
        if (dot != null) {
            dot.setImageResource(R.drawable.login_dot_nor);
        }
        selectedIndex = index;
        dot = (ImageView) getChildAt(index);
        if (dot != null) {
            dot.setImageResource(R.drawable.login_dot_select);
        }
    }
}
