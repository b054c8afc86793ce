package com.quavovo.hsing.views;

import android.animation.ValueAnimator;

/**
 * Moves the ring of a SingCancelView with its progress animator.
 */
public class SingCancelView$1 implements ValueAnimator.AnimatorUpdateListener {
    public final SingCancelView view;

    public SingCancelView$1(SingCancelView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.setProgress((Float) animation.getAnimatedValue());
    }
}
