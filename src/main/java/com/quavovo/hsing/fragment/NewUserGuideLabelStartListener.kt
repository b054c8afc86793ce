/*
 * Makes llInfos visible when its animation starts, but fully transparent and scaled to zero on
 * both axes, so it shows nothing until alpha and scale are raised.
 */
package com.quavovo.hsing.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

internal class NewUserGuideLabelStartListener(val fragment: MakePairFragment2) :
        AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        super.onAnimationStart(animation)
        fragment.llInfos.visibility = View.VISIBLE
        fragment.llInfos.alpha = 0f
        fragment.llInfos.scaleX = 0f
        fragment.llInfos.scaleY = 0f
    }
}
