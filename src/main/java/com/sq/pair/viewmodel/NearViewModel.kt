/*
 * Loads nearby users by page offset. NearLoadDatasCallback handles each reply and reads and writes
 * start, retryCount and mDatas here.
 */
package com.sq.pair.viewmodel

import com.sq.base.BaseLoadMoreViewModel
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.net.HttpsUtils

class NearViewModel : BaseLoadMoreViewModel<Any>() {

    /**
     * Retries made for the current failing refresh; NearLoadDatasCallback increments and resets
     * it.
     */
    var retryCount = 0

    override fun loadDatas(isLoadMore: Boolean, startIndex: Int) {
        val map = ApiUtils.newRequestParams("Action/Accost.near")
        map["start"] = startIndex
        HttpsUtils.request(
            map,
            NearLoadDatasCallback(this@NearViewModel, isLoadMore, startIndex)
        )
    }

    override fun onLoadSuccess(isLoadMore: Boolean, startIndex: Int, list: List<Any?>?) {
        // Results are applied directly by NearLoadDatasCallback
    }

}
