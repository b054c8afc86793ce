/*
 * Requests pair cards again with the fragment's current sex filter and shows the loading view.
 */
package com.quavovo.hsing.fragment

import android.view.View

// 没有更多卡片时重新拉取卡片
class NoCardRetryClickListener(val fragment: MakePairFragment2) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.viewModel.requestPair(fragment.sexFilter)
        fragment.showLoading()
    }
}
