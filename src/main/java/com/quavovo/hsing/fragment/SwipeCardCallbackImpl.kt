/*
 * onCardSwiped swipes using the left setting and onCardAppeared swipes using the right setting,
 * each to that setting's target position.
 */
package com.quavovo.hsing.fragment

class SwipeCardCallbackImpl(val fragment: MakePairFragment2) : MakePairFragment2.SwipeCardCallback {
    override fun onCardSwiped(position: Int) {
        // In both handlers the setting is assigned before reset and swipeCardTo, so that swipe
        // uses it.
        fragment.layoutManager.cardStackSetting.swipeAnimationSetting =
            fragment.leftSwipeSetting
        fragment.swipeCardView.reset()
        fragment.swipeCardTo(fragment.leftSwipeSetting.targetPosition)
    }

    override fun onCardAppeared(position: Int) {
        fragment.layoutManager.cardStackSetting.swipeAnimationSetting =
            fragment.rightSwipeSetting
        fragment.swipeCardView.reset()
        fragment.swipeCardTo(fragment.rightSwipeSetting.targetPosition)
    }
}
