/*
 * Makes tvIKnow visible when its animation starts, but at zero alpha and 72 px below its laid-out
 * position, which is the state the animation begins from.
 */
package com.quavovo.hsing.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

internal class NewUserGuideKnowStartListener(val fragment: MakePairFragment2) :
        AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        super.onAnimationStart(animation)
        fragment.tvIKnow.visibility = View.VISIBLE
        fragment.tvIKnow.alpha = 0f
        fragment.tvIKnow.translationY = 72f
    }
}
