/*
 * A DatePicker that restyles every NumberPicker found in each ViewGroup child as that child is
 * added. Each picker's text fields get black, centered 16dip text. The picker itself gets a 100dp
 * width with 5dp side margins, no wheel wrapping, blocked descendant focus and a listener that
 * clicks on scroll. Reflection then replaces its private mSelectionDivider drawable. The two
 * finders walk only through LinearLayouts, first to find the pickers and then each picker's
 * EditTexts. All addView overloads end in the three-argument one at index 0.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.km.live.R;
import com.quavovo.hsing.utils.ViewUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class TextConfigDataPicker extends DatePicker {
    public TextConfigDataPicker(Context context) {
        super(context);
    }

    /**
     * 递归查找EditText
     */
    public final List<EditText> findEditTexts(ViewGroup viewGroup) {
        // Direct EditText children are collected, and a LinearLayout child is searched
        // recursively. The first LinearLayout whose subtree yields any EditText becomes the whole
        // result, so matches gathered before it and later siblings are not kept. A null group
        // gives an empty list.
        List<EditText> editTextList = new ArrayList<>();
        if (viewGroup != null) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                if (child instanceof EditText) {
                    editTextList.add((EditText) child);
                } else if (child instanceof LinearLayout) {
                    List<EditText> subEditTextList = findEditTexts((ViewGroup) child);
                    if (subEditTextList.size() > 0) {
                        return subEditTextList;
                    }
                }
            }
        }
        return editTextList;
    }


    /**
     * Passes null params to the two-argument overload, which inserts at index 0, so a
     * single-argument add puts the child in front of existing children.
     */
    @Override
    public void addView(View child) {
        addView(child, null);
    }

    /**
     * 递归查找NumberPicker
     */
    public final List<NumberPicker> findNumberPickers(ViewGroup viewGroup) {
        // Same walk as findEditTexts: a LinearLayout whose subtree holds NumberPickers replaces
        // the list collected so far and ends the scan.
        List<NumberPicker> npList = new ArrayList<>();
        if (viewGroup != null) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                if (child instanceof NumberPicker) {
                    npList.add((NumberPicker) child);
                } else if (child instanceof LinearLayout) {
                    List<NumberPicker> subNpList = findNumberPickers((ViewGroup) child);
                    if (subNpList.size() > 0) {
                        return subNpList;
                    }
                }
            }
        }
        return npList;
    }


    public TextConfigDataPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        addView(child,0,params);
    }

    public TextConfigDataPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Only a ViewGroup can contain pickers; any other child is added without styling.
        if (child instanceof ViewGroup) {
            List<NumberPicker> npList = findNumberPickers((ViewGroup)child);
            for (NumberPicker np : npList
                 ) {
                List<EditText> editTextList = findEditTexts(np);
                for (EditText et : editTextList
                     ) {
                    // Styling runs once per EditText found in the picker, so the picker-level
                    // settings below are applied again for each one. A picker with no EditText
                    // keeps its own layout params and listener.
                    et.setTextColor(getResources().getColor(R.color.black));
                    et.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    et.setGravity(Gravity.CENTER);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewUtil.dp2px(np.getContext(), 100) , ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(ViewUtil.dp2px(np.getContext(),5),0,ViewUtil.dp2px(np.getContext(),5),0);
                    np.setLayoutParams(layoutParams);
                    np.setWrapSelectorWheel(false);
                    // Stops the inner EditText from taking focus, so the value changes by
                    // scrolling rather than by typing.
                    np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                    np.setOnScrollListener(new NumberPicker.OnScrollListener() {
                        @Override
                        public void onScrollStateChange(NumberPicker numberPicker, int i) {
                            numberPicker.performClick();
                        }
                    });
                }
                try {
                    Field field = null;
                    try {
                        // If this lookup fails, field stays null, and the outer catch absorbs the
                        // exception thrown by field.set.
                        field = NumberPicker.class.getDeclaredField("mSelectionDivider");
                        field.setAccessible(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    field.set(np, new ColorDrawable(getResources().getColor(R.color.transparent)));
                    field.set(np, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
