/*
 * Hides the guide overlay on click, changing no stored flag or other view.
 */
package com.quavovo.hsing.fragment

import android.view.View

// 关闭新用户引导弹窗
class NewGuideDismissClickListener(val fragment: MakePairFragment2) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.guideOverlay.visibility = View.GONE
    }
}
