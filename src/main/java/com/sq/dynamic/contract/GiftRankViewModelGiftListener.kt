/*
 * Handles the gift-list response for one sender. When response_data is present, it caches a
 * non-empty list under info.uid and posts the pair (info, list) to giftsLiveData. onFailure posts
 * nothing.
 */
package com.sq.dynamic.contract

import androidx.core.util.Pair

import com.sq.dynamic.entity.GiftInfo
import com.sq.dynamic.entity.GiftRankInfo
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener

class GiftRankViewModelGiftListener(val viewModel: GiftRankViewModel,  val info: GiftRankInfo) : OnHttpsListener<BaseRes<List<GiftInfo>>>() {
    override fun onResult(code: Int, data: BaseRes<List<GiftInfo>>?, requestCode: Int, extra: Any?) {
        (data as BaseRes<List<GiftInfo>?>?)?.response_data?.let {
            // An empty list is still posted below but is not cached.
            if (!it.isNullOrEmpty()) {
                viewModel.giftCache.put(info.uid, it)
            }
            viewModel.giftsLiveData.setValue(Pair(info, it))
        }
    }

    override fun onFailure(code: Int, message: String?, requestCode: Int, extra: Any?) {
    }
}
