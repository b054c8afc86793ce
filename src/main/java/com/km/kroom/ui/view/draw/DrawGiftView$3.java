/*
 * Fades a gift row out by animating itemView's alpha to 0 over 1000 ms with a linear interpolator.
 * When the fade ends, the listener removes that view from giftView's giftContainer, so the row
 * stays in the layout until the animation finishes.
 */
package com.km.kroom.ui.view.draw;

import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

public class DrawGiftView$3 implements Runnable {
    public final View itemView;
    public final DrawGiftView giftView;

    public DrawGiftView$3(DrawGiftView giftView, View itemView) {
        this.giftView = giftView;
        this.itemView = itemView;
    }

    @Override
    public void run() {
        ViewPropertyAnimatorCompat animator = ViewCompat.animate(this.itemView);
        animator.setInterpolator(new LinearInterpolator());
        animator.alpha(0f);
        animator.setDuration(1000);
        ViewPropertyAnimatorListener listener = new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {

            }

            @Override
            public void onAnimationEnd(View view) {
                // The view passed here is the animated itemView, so exactly the faded row is
                // removed.
                giftView.giftContainer.removeView(view);
            }

            @Override
            public void onAnimationCancel(View view) {

            }
        };
        animator.setListener(listener);
        animator.start();
    }
}
