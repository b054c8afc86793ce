/*
 * Swipes the top card using the fragment's right-swipe setting, then hides the guide overlay.
 */
package com.quavovo.hsing.fragment

import android.view.View

// 新用户引导滑卡片
class NewGuideSwipeClickListener(val fragment: MakePairFragment2) : View.OnClickListener {
    override fun onClick(v: View) {
        // The setting is assigned before swipeCardTo so that the swipe uses it.
        fragment.layoutManager.cardStackSetting.swipeAnimationSetting =
            fragment.rightSwipeSetting
        fragment.swipeCardView.reset()
        fragment.swipeCardTo(fragment.rightSwipeSetting.targetPosition)
        fragment.guideOverlay.visibility = View.GONE
    }
}
