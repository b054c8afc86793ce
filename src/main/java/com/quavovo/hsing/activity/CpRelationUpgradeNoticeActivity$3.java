/*
 * Listens to an animation and finishes the upgrade notice activity when it ends, so the screen
 * closes only after the animation has played.
 */
package com.quavovo.hsing.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class CpRelationUpgradeNoticeActivity$3 extends AnimatorListenerAdapter {
    public final CpRelationUpgradeNoticeActivity activity;

    public CpRelationUpgradeNoticeActivity$3(CpRelationUpgradeNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        activity.finish();
    }
}
