/*
 * Plays the singer avatar's entry: once the avatar has a non-zero size, it grows and slides from a
 * given start rectangle to its laid-out place over 480 ms. The start point is compared with the
 * avatar's location in the window, so startX and startY are window coordinates. When the entry
 * ends, the sound-wave and frame views are shown. The view's song and lyric fade is started
 * alongside the entry.
 */
package com.km.kroom.ui.view;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import common.app.util.helper.LabelTextBinder;

public class SingEnterAnimationListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final KTVSingView view;
    public final int startX, startY, startWidth, startHeight;

    /**
     * Arguments come in the order x, width, y, height, which differs from the field order.
     */
    public SingEnterAnimationListener(KTVSingView view, int startX, int startWidth, int startY, int startHeight) {
        this.view = view;
        this.startX = startX;
        this.startWidth = startWidth;
        this.startY = startY;
        this.startHeight = startHeight;
    }

    @Override
    public void onGlobalLayout() {
        int with = view.avatarView.getMeasuredWidth();
        int height = view.avatarView.getMeasuredHeight();
        // Layout may fire before the avatar is measured, so the listener stays registered until
        // both sizes are positive, then removes itself so the animation runs once.
        if (with > 0 && height > 0) {
            view.avatarView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            int[] p = new int[2];
            view.avatarView.getLocationInWindow(p);
            // Offsets are derived from the start size, the avatar's size, and the gap between the
            // start point and the avatar's window position.
            int startOffsetX = LabelTextBinder.centeredOffset(startWidth, with, 2, (startX - p[0]));
            int startOffsetY = LabelTextBinder.centeredOffset(startHeight, height, 2, (startY - p[1]));
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.setDuration(480);
            TranslateAnimation tAnimation = new TranslateAnimation(startOffsetX, 0, startOffsetY, 0);
            // Scales about the centre from the start-to-final ratio up to 1; a 40px start over an
            // 80px avatar begins at 0.5.
            ScaleAnimation sAnimation = new ScaleAnimation(((float) startWidth) / with, 1f,
                    (float) startHeight / height, 1f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            animationSet.addAnimation(sAnimation);
            animationSet.addAnimation(tAnimation);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.yinboView.setVisibility(View.VISIBLE);
                    view.avatarFrameView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.avatarView.startAnimation(animationSet);
            // Started together with the entry, but its 800 ms start delay means the fade begins
            // after the 480 ms entry has finished.
            view.fadeAnimator.start();
        }
    }
}
