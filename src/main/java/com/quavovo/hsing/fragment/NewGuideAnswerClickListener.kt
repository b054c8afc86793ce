/*
 * Starts the answer screen with the question id, user id, question and cover of the card in view,
 * then hides the guide overlay.
 */
package com.quavovo.hsing.fragment

import android.view.View
import com.quavovo.hsing.activity.MakePairAnswerActivity
import com.quavovo.hsing.model.UserPairData

// 新用户引导回答
class NewGuideAnswerClickListener(val fragment: MakePairFragment2) : View.OnClickListener {
    override fun onClick(v: View) {
        // Items here can be markers rather than UserPairData; those open nothing, but the overlay
        // still hides.
        val userPairData = fragment.adapter.getItem(fragment.currentPosition)
        if (userPairData is UserPairData) {
            MakePairAnswerActivity.start(
                fragment.context,
                userPairData.qid,
                userPairData.uid,
                userPairData.question,
                userPairData.cover
            )
        }
        fragment.guideOverlay.visibility = View.GONE
    }
}
