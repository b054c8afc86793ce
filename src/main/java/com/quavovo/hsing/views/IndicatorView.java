/*
 * A horizontal, centred row of dot ImageViews, one per count, with the dot at currentIndex using
 * the selected drawable. setCount rebuilds all dots. setCurrentIndex swaps the drawables of only
 * the old and new dots. setDrawables changes both resources and rebuilds through setCount.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.km.live.R;
import com.quavovo.hsing.utils.ViewUtil;

public class IndicatorView extends LinearLayout {

    public int selectedResId = R.drawable.shape_circle_dot_select;
    public int unselectedResId = R.drawable.shape_circle_white_p30;

    public IndicatorView(Context context) {
        this(context,null);
    }

    public IndicatorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public IndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }


    public int count;
    public int currentIndex = 0;
    /**
     * The old dot is reset before the new one is marked. An index with no child is still stored
     * but selects nothing. For example, with count 3, setCurrentIndex(5) leaves every dot
     * unselected.
     */
    public void setCurrentIndex(int index){
        {
            ImageView childAt = (ImageView) getChildAt(currentIndex);
            if (childAt!=null)
                childAt.setImageResource(unselectedResId);
        }
        currentIndex = index;
        {
            ImageView childAt = (ImageView) getChildAt(currentIndex);
            if (childAt!=null)
                childAt.setImageResource(selectedResId);
        }
    }
    public void setCount(int count) {
        this.count = count;
        removeAllViews();
        // Rebuilding always resets the selection to the first dot.
        currentIndex=0;
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            // A 2dp margin on each side gives 4dp between neighbouring dots.
            layoutParams.setMarginStart(ViewUtil.dp2px(2));
            layoutParams.setMarginEnd(ViewUtil.dp2px(2));
            imageView.setImageResource( currentIndex == i?selectedResId:unselectedResId);
            addView(imageView,layoutParams);
        }
    }

    public void setDrawables(int unselectedResId,int selectedResId) {
        this.selectedResId = selectedResId;
        this.unselectedResId = unselectedResId;
        // Rebuilds with the stored count, so the selection also returns to the first dot.
        setCount(count);
    }
}
