/*
 * Shows the avatar container and both avatars when the guide animation starts, then parks the
 * avatars off-screen on opposite sides.
 */
package com.quavovo.hsing.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.quavovo.hsing.utils.ViewUtil

internal class NewUserGuideAvatarsStartListener(val fragment: MakePairFragment2) :
        AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        super.onAnimationStart(animation)
        fragment.clAvatars.visibility = View.VISIBLE
        fragment.ivAvatar1.visibility = View.VISIBLE
        fragment.ivAvatar2.visibility = View.VISIBLE
        // Both avatars start outside the screen, tilted towards each other
        fragment.ivAvatar1.translationX = (ViewUtil.getScreenWidth() / 2 + fragment.ivAvatar1.width).toFloat()
        fragment.ivAvatar1.rotation = 15f
        fragment.ivAvatar2.translationX = (-(ViewUtil.getScreenWidth() / 2 + fragment.ivAvatar2.width)).toFloat()
        fragment.ivAvatar2.rotation = -15f
    }
}
