/*
 * Handles a PairData response by first refreshing the no-count and no-card helper views, then
 * branching on pairData.code. Codes -4 and -3 rebind the card at currentPosition. Code -5 shows
 * the over panel, and -2 changes nothing. Any other code merges the incoming users into the
 * adapter, then shows either the swipe cards or the VIP or non-VIP empty card. A null PairData
 * goes straight to the empty card. isLoaded is cleared at the end of every call, so it affects
 * only the first response after it is set.
 */
package com.quavovo.hsing.fragment

import android.view.View
import androidx.lifecycle.Observer
import com.km.live.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.adapter.RecycleMakePairAdapter
import com.quavovo.hsing.model.PairData
import com.quavovo.hsing.model.UserPairData
import com.quavovo.hsing.utils.ReportUtil

internal class MakePairFragment2InitData3(val fragment: MakePairFragment2) : Observer<PairData?> {
    override fun onChanged(pairData: PairData?) {
        fragment.initPairNoCountView()
        MakePairFragment2.initPairNoCardView(fragment)
        MakePairFragment2.initPairNoCardVipView(fragment)
        if (pairData != null) {
            when (pairData?.code) {
                -4//请填写信息
                    , -3//请等待...
                -> {
                    // The card at currentPosition is scrolled back into place and rebound so it is
                    // shown again.
                    fragment.layoutManager.scrollToPosition(fragment.currentPosition)//回退上一个
                    fragment.adapter.notifyItemChanged(fragment.currentPosition)
                }
                -5 -> {//喜欢你数量用完
                    fragment.clOver.visibility = View.VISIBLE
                    fragment.swipeCardView.visibility = View.GONE
                    fragment.cvEmpty?.visibility = View.GONE  //隐藏无匹配卡片界面
                    fragment.cvEmptyForVip?.visibility = View.GONE
                    // Inside this branch the code is -5, so the like-time-used-up text is the one
                    // chosen.
                    fragment.tvMatchNumUsedUp.text = HSingApplication.getStringRes(if (pairData.code == -2) R.string.pair_match_time_used_up else R.string.pair_like_time_used_up)
                    ReportUtil.recordClick(804)
                }
                -2//匹配剩余次数都用完了
                -> {
                }
                else -> {
                    // For other codes with a null users list, nothing changes apart from the
                    // isLoaded reset at the end.
                    if (pairData?.users != null) {
                        // Only users whose uid matches no UserPairData already in the adapter are
                        // kept. Other item types never match. For example, adapter uids 5 and 7
                        // with incoming 5 and 9 pass only 9.
                        val filter = pairData?.users!!.filter { user ->
                            fragment.adapter.items.any { adapter ->
                                if (adapter is UserPairData && user.uid == adapter.uid) {
                                    true
                                } else {
                                    false
                                }
                            }.not()
                        }
                        // isLoaded true replaces the adapter contents. Otherwise the new users are
                        // appended after the existing cards.
                        if (fragment.isLoaded) {
                            fragment.adapter.setData(filter)
                        } else {
                            fragment.adapter.addData(filter)
                        }

                        // The loading overlay is hidden only when svgaLoading's tag, read as an
                        // Int, is above zero.
                        if (fragment.svgaLoading.tag as Int > 0) fragment.rlLoading.visibility = View.GONE

                        // Cards remain while the data count exceeds the layout manager's top
                        // position. For example, 10 items with topPosition 10 means all have been
                        // swiped, so the empty card is shown instead.
                        if (fragment.adapter.getDataCount() > fragment.layoutManager.cardState.topPosition) {
                            fragment.swipeCardView.visibility = View.VISIBLE
                            fragment.clOver?.visibility = View.GONE
                            fragment.cvEmpty?.visibility = View.GONE  //隐藏无匹配卡片界面
                            fragment.cvEmptyForVip?.visibility = View.GONE
                        } else {
                            fragment.swipeCardView.visibility = View.GONE
                            fragment.clOver?.visibility = View.GONE
                            // VIP users get the refreshed cvEmptyForVip, and everyone else gets
                            // cvEmpty. The other view of the pair is hidden.
                            if (HSingApplication.getInstance().isVip()) {
                                fragment.cvEmpty?.visibility = View.GONE
                                MakePairFragment2.initPairNoCardVipView(fragment)
                                fragment.cvEmptyForVip.visibility = View.VISIBLE
                            } else {
                                MakePairFragment2.initPairNoCardView(fragment)
                                fragment.cvEmpty.visibility = View.VISIBLE
                                fragment.cvEmptyForVip?.visibility = View.GONE
                            }
                        }
                    }
                }
            }
        } else {
            // A null response is treated like running out of cards.
            fragment.swipeCardView.visibility = View.GONE
            fragment.clOver?.visibility = View.GONE
            if (HSingApplication.getInstance().isVip()) {
                fragment.cvEmpty?.visibility = View.GONE
                MakePairFragment2.initPairNoCardVipView(fragment)
                fragment?.cvEmptyForVip?.visibility = View.VISIBLE
            } else {
                MakePairFragment2.initPairNoCardView(fragment)
                fragment.cvEmpty.visibility = View.VISIBLE
                fragment?.cvEmptyForVip?.visibility = View.GONE
            }
        }
        fragment.isLoaded = false
    }

}
