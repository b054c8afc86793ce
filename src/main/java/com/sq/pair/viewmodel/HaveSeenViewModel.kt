/*
 * Loads pages from the view-record user list into mDatas and publishes the viewer's VIP flag.
 * onLoadSuccess is overridden so that a page is applied only when it equals start, which it then
 * advances.
 */
package com.sq.pair.viewmodel

import androidx.core.util.Pair
import androidx.lifecycle.MutableLiveData
import com.sq.base.BaseLoadMoreViewModel
import com.quavovo.hsing.model.ILikeRes
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener

class HaveSeenViewModel : BaseLoadMoreViewModel<ILikeRes.ListBean>() {
    /**
     * True when the response's user.is_vip equals 1; it is set on every successful response.
     */
    internal val vipState = MutableLiveData<Boolean>()
    override fun loadDatas(isRefresh: Boolean, page: Int) {
        // Page 0 restarts paging at 1 and resets start so that the result is accepted.
        val pageNo = if (page == 0) {
            start = 1
            1
        } else
            page
        val params = ApiUtils.newRequestParams("Action/ViewUserRecord.IViewUserList")
        params["page"] = pageNo
        HttpsUtils.request(params, object : OnHttpsListener<BaseRes<ILikeRes>>() {
            override fun onFailure(respCode: Int, errorMsg: String?, response: Int, t: Any?) {
                onLoadFail(isRefresh, response, respCode, errorMsg)
            }

            override fun onResult(
                tag: Int,
                response: BaseRes<ILikeRes>?,
                responseCode: Int,
                values: Any?
            ) {
                val bean = response as BaseRes<ILikeRes>?
                vipState.value = (bean?.response_data as ILikeRes?)?.user?.is_vip!! == 1
                onLoadSuccess(
                    isRefresh,
                    pageNo,
                    (bean?.response_data as ILikeRes?)?.list ?: mutableListOf()
                )
            }

        })
    }

    override fun onLoadSuccess(
        isRefresh: Boolean,
        page: Int,
        list: MutableList<ILikeRes.ListBean>?
    ) {
        // Drops stale results, e.g. a late page 2 arriving after start was reset to 1.
        if (start != page)
            return
        if (list!!.isEmpty()) {
            // An empty page leaves data and start untouched; state 1 or 0 reports it according to
            // isRefresh.
            if (isRefresh)
                mLoadState.value = Pair(1, "")
            else
                mLoadState.value = Pair(0, "")
        } else {
            val data = (mDatas.value ?: mutableListOf()) as MutableList<ILikeRes.ListBean>
            start++
            if (!isRefresh)
                data.clear()
            data.addAll(list)
            mDatas.value = data
        }
    }

}
