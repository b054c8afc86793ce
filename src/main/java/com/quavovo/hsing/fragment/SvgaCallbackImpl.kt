/*
 * Handles the loading animation's callbacks: when it finishes, the loading view hides and the
 * like-tips flag is requested, unless isLoaded is set, in which case loading shows again.
 */
package com.quavovo.hsing.fragment

import android.view.View
import com.opensource.svgaplayer.SVGACallback

class SvgaCallbackImpl(val fragment: MakePairFragment2) : SVGACallback {
    override fun onPause() {}
    override fun onFinished() {
        if (!fragment.isLoaded) {
            fragment.rlLoading.visibility = View.GONE
            fragment.viewModel.requestLikeTipsFlag()
        } else {
            fragment.showLoading()
        }
    }

    // 记录动画循环次数
    override fun onRepeat() {
        // The view's tag must already hold an Int, or this cast throws.
        val count = fragment.svgaLoading.tag as Int
        fragment.svgaLoading.tag = count + 1
    }

    override fun onStep(frame: Int, percentage: Double) {}
}
