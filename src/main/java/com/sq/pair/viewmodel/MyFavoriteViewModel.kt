/*
 * Pages the list of users the current user has liked through BaseLoadMoreViewModel. With every
 * page it also publishes on isVip whether the server reports the current user as VIP.
 */
package com.sq.pair.viewmodel

import androidx.lifecycle.MutableLiveData
import com.sq.base.BaseLoadMoreViewModel
import com.quavovo.hsing.model.ILikeRes
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener

class MyFavoriteViewModel : BaseLoadMoreViewModel<ILikeRes.ListBean>() {


    val isVip = MutableLiveData<Boolean>()

    override fun loadDatas(isLoadMore: Boolean, startIndex: Int) {
        val params = ApiUtils.newRequestParams("Action/Pairing.ILike")
        params["start"] = startIndex
        com.quavovo.hsing.utils.net.HttpsUtils.request(
            params,
            object : OnHttpsListener<BaseRes<ILikeRes>>() {
                override fun onResult(code: Int, res0: BaseRes<ILikeRes>?, requestStart: Int, extra: Any?) {
                    val res = res0 as BaseRes<ILikeRes>?
                    val data = res?.response_data as ILikeRes?
                    val vip = data?.user?.is_vip

                    // isVip is true only when is_vip equals 1. It is rewritten on every page,
                    // whether refresh or load-more.
                    isVip.value = vip!! == 1
                    // A missing list is passed as empty, so onLoadSuccess still runs for this
                    // startIndex.
                    val list = data?.list ?: ArrayList()
                    onLoadSuccess(isLoadMore, startIndex, list)
                }

                override fun onFailure(code: Int, msg: String?, requestStart: Int, extra: Any?) {
                    onLoadFail(isLoadMore, requestStart, code, msg)
                }
            }
        )
    }


}
