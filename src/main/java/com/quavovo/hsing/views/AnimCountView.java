/*
 * Shows an integer in a TextView and, when given a new value, animates the text through each
 * intermediate integer. count always holds the target rather than the number on screen, so a call
 * made mid-animation starts counting from the previous target.
 */
package com.quavovo.hsing.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView showing a count; a new count is reached by counting up (or down) from the shown one.
 */
public class AnimCountView extends AppCompatTextView {
    public int count;
    public ValueAnimator animator;

    public AnimCountView(Context context) {
        super(context);
    }

    public AnimCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimCountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCount(int newCount) {
        if (animator != null) {
            // Stopping the earlier run keeps two animators from writing the text at once.
            animator.cancel();
        }
        int from = count;
        count = newCount;
        // An unchanged value only refreshes the text, with no animation.
        if (from == newCount) {
            setText(String.valueOf(newCount));
            return;
        }
        animator = ValueAnimator.ofInt(from, newCount);
        // Fifty milliseconds per step, capped at one second: 3 to 10 takes 350 ms, and 0 to 100
        // takes 1000 ms.
        animator.setDuration(Math.min(1000, 50L * Math.abs(newCount - from)));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setText(String.valueOf(animation.getAnimatedValue()));
            }
        });
        animator.start();
    }
}
