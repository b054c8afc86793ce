/*
 * Copies the super-like count and coins into ApiUtils.MakePair on every update, and redraws the
 * whole card adapter only when the plain like count has changed.
 */
package com.quavovo.hsing.fragment

import androidx.lifecycle.Observer
import com.sq.entity.LikeCnt
import com.quavovo.hsing.utils.ApiUtils

internal class MakePairFragment2InitData1(val fragment: MakePairFragment2) : Observer<LikeCnt> {
    override fun onChanged(likeCnt: LikeCnt) {
        ApiUtils.MakePair.superLikeCnt = likeCnt.superLikeCnt
        ApiUtils.MakePair.superLikeCoins = likeCnt.coins
        if (ApiUtils.MakePair.likeCnt != likeCnt.cnt) {
            ApiUtils.MakePair.likeCnt = likeCnt.cnt
            fragment.adapter.notifyDataSetChanged()
        }
    }

}
