/*
 * Rotates a RoundImageView from a ValueAnimator by copying each animated integer into the target's
 * rotation field and redrawing it.
 */
package com.quavovo.hsing.views;

import android.animation.ValueAnimator;

class RoundImageViewUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Must be assigned before the animator starts, and the animated value must be an Integer, as
     * ValueAnimator.ofInt produces, for the cast to succeed.
     */
    RoundImageView target;

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        target.rotation = (Integer) animation.getAnimatedValue();
        target.invalidate();
    }
}
