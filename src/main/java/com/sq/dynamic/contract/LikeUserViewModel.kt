/*
 * Pages the users who liked the DynamicItem held in itemLiveData. It sends the item's usid and the
 * offset, and hands each result to the base class's onLoadSuccess or onLoadFail.
 */
package com.sq.dynamic.contract

import androidx.lifecycle.MutableLiveData

import com.sq.base.BaseLoadMoreViewModel
import com.sq.dynamic.entity.LikeUserInfo
import com.quavovo.hsing.model.DynamicItem
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener

class LikeUserViewModel : BaseLoadMoreViewModel<LikeUserInfo>() {

    val itemLiveData = MutableLiveData<DynamicItem>()

    override fun loadDatas(refresh: Boolean, offset: Int) {
        // If itemLiveData has no value yet, usid 0 is sent, so set the item before loading.
        val usid = itemLiveData.value?.usid ?: 0
        val map = ApiUtils.newRequestParams("bottle.getLikeBottleList")
        map["usid"] = usid
        map["start"] = offset
        HttpsUtils.request(map, object : OnHttpsListener<BaseRes<List<LikeUserInfo>>>() {
            override fun onResult(code: Int, data: BaseRes<List<LikeUserInfo>>?, requestCode: Int, extra: Any?) {
                    val baseRes = data as BaseRes<List<LikeUserInfo>>?
                    if (baseRes?.response_data != null) {
                        onLoadSuccess(refresh, offset, baseRes.response_data)
                    }
                }

            override fun onFailure(code: Int, message: String?, requestCode: Int, extra: Any?) {
                onLoadFail(refresh, offset, code, message)
            }
        })
    }
}
