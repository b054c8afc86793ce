/*
 * Reacts to the result of a swipe by branching on PairResult.code. Code -4 rewinds one card. Codes
 * 0, 1 and 2 count the swipe, with right swipes counted separately, and 2 also opens the
 * match-success screen. Codes -2, -3 and -5 show the over panel and re-request the pair status.
 * Code -6 restores the last swiped card, shows the cover-disapproved dialog and refreshes the
 * super-like count. Any other code shows its msg as a toast.
 */
package com.quavovo.hsing.fragment

import android.view.View
import androidx.lifecycle.Observer
import com.km.live.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.dialog.PairCoverDisaprovedDialogFragment
import com.quavovo.hsing.model.PairResult
import com.quavovo.hsing.utils.NewUserInfoUtil
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.views.RCToast

internal class MakePairFragment2InitData4(val fragment: MakePairFragment2) : Observer<PairResult> {
    override fun onChanged(pairResult: PairResult) {
        pairResult.let {
            when (it.code) {
                -4 -> {
                    // The rewind target is clamped at 0. For example, currentPosition 3 gives 2,
                    // and currentPosition 0 stays 0.
                    val position = if (fragment.currentPosition - 1 >= 0) fragment.currentPosition - 1 else 0
                    fragment.layoutManager.scrollToPosition(position)//回退上一个
                    fragment.adapter.notifyItemChanged(position)
                }
                0, 1, 2 -> {
                    if (pairResult.type == "right")
                        // Counters are bumped with postValue. If a counter's value is null, null
                        // is posted again and the counter does not advance.
                        fragment.viewModel.rightSwipeCount.postValue(fragment.viewModel.rightSwipeCount.value?.plus(1))
                    fragment.viewModel.swipeCount.postValue(fragment.viewModel.swipeCount.value?.plus(1))

                    if (pairResult.code == 2) {
                        val userInfo = NewUserInfoUtil.getInstance().getCurrentUserInfo()
                        // The matched uid falls back to 0 when uinfo is missing. The current
                        // user's default_path is passed alongside it.
                        fragment.openMakePairSuccess(
                                pairResult?.uinfo?.uid ?: 0, pairResult?.uinfo?.avatar, userInfo.uinfo_extra?.default_path)
                    }
                }

                -2, -3, -5 -> {//匹配次数用完，或未填写信息,还在匹配中
                    fragment.initPairNoCountView()
                    fragment.clOver.visibility = View.VISIBLE
                    fragment.cvEmpty?.visibility = View.GONE  //隐藏无匹配卡片界面
                    fragment.cvEmptyForVip.visibility = View.GONE
                    fragment.swipeCardView.visibility = View.GONE
                    // Code -2 gets the match-time text, and -3 or -5 get the like-time text.
                    fragment.tvMatchNumUsedUp.text = HSingApplication.getStringRes(if (pairResult.code == -2) R.string.pair_match_time_used_up else R.string.pair_like_time_used_up)
                    // Re-requesting the status lets the PairStatus observer redraw the liked and
                    // answered panels.
                    fragment.viewModel.requestStatus()
                    ReportUtil.recordClick(804)
                    ReportUtil.recordClick(806)
                }

                -6 -> {
                    val userInfo = NewUserInfoUtil.getInstance().getCurrentUserInfo()

                    // A value of -1 means there is no card to restore. It is reset after use, so a
                    // repeated -6 does not scroll again.
                    if (fragment.lastSwipedPosition >= 0) {
                        fragment.layoutManager.scrollToPosition(fragment.lastSwipedPosition)
                        fragment.lastSwipedPosition = -1
                    }
                    // An empty path is passed when the user has no default_path.
                    PairCoverDisaprovedDialogFragment.newInstance(
                            userInfo.uinfo_extra?.default_path
                                    ?: ""
                    ).show(fragment.childFragmentManager, "pairCoverDisaprovedDialogFragment")
                    fragment.viewModel.requestSuperLikeCnt()
                }
                else -> {
                    RCToast.show(fragment.context, null, null, pairResult?.msg)
                }
            }
        }
    }

}
