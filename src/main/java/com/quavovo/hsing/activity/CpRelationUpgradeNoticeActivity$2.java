/*
 * Listens to an animation and, when it ends, makes the notice's content and action views visible,
 * so they appear only after the animation has played.
 */
package com.quavovo.hsing.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class CpRelationUpgradeNoticeActivity$2 extends AnimatorListenerAdapter {
    public final CpRelationUpgradeNoticeActivity activity;

    public CpRelationUpgradeNoticeActivity$2(CpRelationUpgradeNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        activity.contentView.setVisibility(View.VISIBLE);
        activity.actionView.setVisibility(View.VISIBLE);
    }
}
