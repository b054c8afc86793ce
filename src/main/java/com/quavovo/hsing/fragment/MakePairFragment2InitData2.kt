/*
 * Renders a PairStatus into two panels, one for users who liked me and one for users who answered
 * me. Each panel is shown only when its count is positive, and it fills in a count badge and up to
 * three avatars. All six avatars share one ImageOptions object. Today's liked and answered totals
 * are then written out. The method finally chooses between the view flipper that holds the panels
 * and the llLikeMeMaybe fallback. Flipping is stopped first and restarted only when both panels
 * are present.
 */
package com.quavovo.hsing.fragment

import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.km.live.R
import com.sq.image.ImageLoader
import com.sq.image.ImageOptions
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.model.PairStatus
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil

internal class MakePairFragment2InitData2(val fragment: MakePairFragment2) : Observer<PairStatus?> {
    override fun onChanged(value: PairStatus?) {
        // A null emission throws NullPointerException here, so everything below works on a
        // non-null status.
        val pairStatus = value!!
        fragment.initPairNoCountView()
        val optionsBuilder = ImageOptions.Builder()
        optionsBuilder.scaleType = ImageView.ScaleType.CENTER_CROP
        // sizeWidth depends only on whether vip.etime equals 0L. Exactly 0L gives 14. Any other
        // value, or a missing vip (the null-safe chain then compares null to 0L), gives 0.
        optionsBuilder.sizeWidth = if (pairStatus?.vip?.etime == 0L) 14 else 0
        optionsBuilder.sizeHeight = 1
        optionsBuilder.hasCustomSize = true
        optionsBuilder.setCustomSize(ViewUtil.dp2px(0.67f), -1)
        optionsBuilder.fallbackRes = R.drawable.room_ol_users_avatar
        optionsBuilder.placeholderRes = R.drawable.room_ol_users_avatar
        optionsBuilder.errorRes = R.drawable.room_ol_users_avatar
        // This single options object is reused for every avatar load below.
        val imageOptions: ImageOptions = ImageOptions(optionsBuilder)
        // Flipping is halted before the panels are rebuilt. Whether it resumes is decided after
        // both panels are set up.
        if (fragment.vfLikeAnswerMe.visibility == View.VISIBLE) {
            fragment.vfLikeAnswerMe.stopFlipping()
        }

        //是否喜欢你
        if (pairStatus.likeMeCnt > 0) {
            fragment.clLikeMe.visibility = View.VISIBLE
            // The count is always set, but the badge shows only above 3. For example, likeMeCnt 2
            // hides it and 5 shows it.
            fragment.tvLikeCount.setCount(pairStatus.likeMeCnt)
            if (pairStatus.likeMeCnt > 3) {
                fragment.tvLikeCount.visibility = View.VISIBLE
            } else {
                fragment.tvLikeCount.visibility = View.GONE
            }
            // Avatar slot i is shown only when the list has more than i entries. For example, a
            // list of 2 shows avatars 1 and 2 and hides 3. The count and the list size are read
            // separately, so a count of 10 with 3 entries shows the badge and three avatars.
            if (pairStatus.likeMeList?.size!! >= 1) {
                fragment.ivLikeAvatar1.visibility = View.VISIBLE
                ImageLoader.getInstance().displayImage(pairStatus.likeMeList?.get(0)?.avatar, fragment.ivLikeAvatar1, imageOptions)
            } else {
                fragment.ivLikeAvatar1.visibility = View.GONE
            }
            if (pairStatus.likeMeList?.size!! >= 2) {
                fragment.ivLikeAvatar2.visibility = View.VISIBLE
                ImageLoader.getInstance().displayImage(pairStatus.likeMeList?.get(1)?.avatar, fragment.ivLikeAvatar2, imageOptions)
            } else {
                fragment.ivLikeAvatar2.visibility = View.GONE
            }
            if (pairStatus.likeMeList?.size!! >= 3) {
                fragment.ivLikeAvatar3.visibility = View.VISIBLE
                ImageLoader.getInstance().displayImage(pairStatus.likeMeList?.get(2)?.avatar, fragment.ivLikeAvatar3, imageOptions)
            } else {
                fragment.ivLikeAvatar3.visibility = View.GONE
            }
        } else {
            fragment.clLikeMe.visibility = View.GONE
        }

        // The answered-me panel follows the same rules as the liked-me panel: count above 0 shows
        // it, above 3 shows the badge, and list size picks the avatars.
        if (pairStatus.answerMeCnt > 0) {
            fragment.clAnswerMe.visibility = View.VISIBLE
            fragment.tvAnswerCount.setCount(pairStatus.answerMeCnt)
            if (pairStatus.answerMeCnt > 3) {
                fragment.tvAnswerCount.visibility = View.VISIBLE
            } else {
                fragment.tvAnswerCount.visibility = View.GONE
            }
            if (pairStatus.answerMeList?.size!! >= 1) {
                fragment.ivAnswerAvatar1.visibility = View.VISIBLE
                ImageLoader.getInstance().displayImage(pairStatus.answerMeList?.get(0)?.avatar, fragment.ivAnswerAvatar1, imageOptions)
            } else {
                fragment.ivAnswerAvatar1.visibility = View.GONE
            }
            if (pairStatus.answerMeList?.size!! >= 2) {
                fragment.ivAnswerAvatar2.visibility = View.VISIBLE
                ImageLoader.getInstance().displayImage(pairStatus.answerMeList?.get(1)?.avatar, fragment.ivAnswerAvatar2, imageOptions)
            } else {
                fragment.ivAnswerAvatar2.visibility = View.GONE
            }
            if (pairStatus.answerMeList?.size!! >= 3) {
                fragment.ivAnswerAvatar3.visibility = View.VISIBLE
                ImageLoader.getInstance().displayImage(pairStatus.answerMeList?.get(2)?.avatar, fragment.ivAnswerAvatar3, imageOptions)
            } else {
                fragment.ivAnswerAvatar3.visibility = View.GONE
            }
        } else {
            fragment.clAnswerMe.visibility = View.GONE
        }

        // Today's totals are written whether or not either panel is shown.
        fragment.tvLikedNum.text = Utils.formatString(HSingApplication.getStringRes(R.string.pair_liked_num), pairStatus.todayLikeNums.toString())
        fragment.tvAnsweredNum.text = Utils.formatString(HSingApplication.getStringRes(R.string.pair_answered_num), pairStatus.todayAnswerNums.toString())
        // If either count is positive, the flipper is shown. It starts flipping only when both
        // counts are positive, it is not already flipping, and the fragment is visible to the
        // user. With a single panel it is stopped, so it stays still.
        if (pairStatus.likeMeCnt > 0 || pairStatus.answerMeCnt > 0) {
            if (pairStatus.likeMeCnt > 0 && pairStatus.answerMeCnt > 0) {
                if (!fragment.vfLikeAnswerMe.isFlipping && fragment.userVisibleHint) {
                    fragment.vfLikeAnswerMe.startFlipping()
                }
            } else {
                fragment.vfLikeAnswerMe.stopFlipping()
            }
            fragment.vfLikeAnswerMe.visibility = View.VISIBLE
            fragment.llLikeMeMaybe.visibility = View.GONE
        } else {
            // Both counts are zero, so the flipper is replaced by the llLikeMeMaybe view.
            fragment.vfLikeAnswerMe.visibility = View.GONE
            fragment.llLikeMeMaybe.visibility = View.VISIBLE
        }
    }

}
