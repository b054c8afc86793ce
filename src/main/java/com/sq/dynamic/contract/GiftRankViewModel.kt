/*
 * Loads a gift ranking for `uid` one page at a time and keeps a per-sender list of gifts. Each
 * page is posted raw into rankLiveData with its offset. Its rank_list also goes through the
 * overridden onLoadSuccess into mDatas. loadGiftOrUpdate answers from giftCache when it can.
 * Otherwise it requests the list, and GiftRankViewModelGiftListener fills the cache and posts to
 * giftsLiveData. `uid` must be set before either load.
 */
package com.sq.dynamic.contract

import android.util.SparseArray

import androidx.core.util.Pair
import androidx.lifecycle.MutableLiveData

import com.sq.base.BaseLoadMoreViewModel
import com.sq.dynamic.entity.GiftInfo
import com.sq.dynamic.entity.GiftRankInfo
import com.sq.dynamic.entity.GiftRankRes
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener

class GiftRankViewModel : BaseLoadMoreViewModel<GiftRankInfo>() {

    @JvmField var uid = 0
    @JvmField var lastStart = 0
    var rankType = 0
    val rankLiveData = MutableLiveData<Pair<Int, GiftRankRes>>()
    val giftsLiveData = MutableLiveData<Pair<GiftRankInfo, List<GiftInfo>?>>()
    val giftCache = SparseArray<List<GiftInfo>?>()
    val loadingLiveData = MutableLiveData<Boolean>()

    override fun loadDatas(refresh: Boolean, offset: Int) {
        // The page size of 10 is the same limit onLoadSuccess checks to add its trailing null.
        val map = ApiUtils.Gift.buildRankParams(uid, offset, 10)
        HttpsUtils.request(map, object : OnHttpsListener<BaseRes<GiftRankRes>>() {
            override fun onResult(code: Int, data: BaseRes<GiftRankRes>?, requestCode: Int, extra: Any?) {
                val baseRes = data as BaseRes<GiftRankRes>?
                baseRes?.response_data?.let {
                    rankLiveData.setValue(Pair(offset, it))
                    onLoadSuccess(refresh, offset, it.rank_list)
                }
            }

            override fun onFailure(code: Int, message: String?, requestCode: Int, extra: Any?) {
                onLoadFail(refresh, offset, code, message)
            }
        })
    }

    /**
     * Shows the gifts one sender gave to the post: from the cache when loaded before, else from
     * the server.
     */
    fun loadGiftOrUpdate(info: GiftRankInfo) {
        // Empty lists are never stored, so a sender whose last answer was empty is requested
        // again.
        val cached = giftCache.get(info.uid)
        if (cached != null) {
            giftsLiveData.setValue(Pair(info, cached))
            return
        }
        val map = ApiUtils.newRequestParams("moment.getUserGifts")
        // usid is this model's uid, and fuid is the sender whose gifts are wanted.
        map["usid"] = uid
        map["fuid"] = info.uid
        HttpsUtils.request(map, GiftRankViewModelGiftListener(this, info))
    }

    override fun onLoadSuccess(refresh: Boolean, offset: Int, list: MutableList<GiftRankInfo>?) {
        // A response for an offset other than the current `start` is stale and is dropped.
        if (start != offset) {
            return
        }

        val datas = mDatas.value?: ArrayList<GiftRankInfo>()
        // The existing list is emptied, so each accepted page replaces the shown rows instead of
        // appending to them.
        datas.clear()
        if (!list.isNullOrEmpty()) {
            datas.addAll(list)
        }
        // 不足10个要补null
        if (datas.size < 10) {
            // Only one null is added. A page of 4 rankings becomes 5 entries, while a full page of
            // 10 stays at 10.
            datas.add(null)
        }
        mDatas.setValue(datas)
    }
}
