/*
 * Pages through the server's ViewMeList records, which are ILikeRes.ListBean items, and publishes
 * them through the inherited mDatas and mLoadState. loadDatas requests one page. Its callback
 * posts the VIP flag of the returned user and hands that page's list to onLoadSuccess. The
 * inherited start counter holds the page expected next: loadDatas resets it on page 0 and
 * onLoadSuccess advances it, so replies for any other page are dropped.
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

class SeenMineViewModel : BaseLoadMoreViewModel<ILikeRes.ListBean>() {

    /**
     * Posted on every successful response, true only when the response's user has is_vip equal to
     * 1.
     */
    val vipState = MutableLiveData<Boolean>()

    override fun loadDatas(refresh: Boolean, page: Int) {
        var pageNumber = page
        // page 0 restarts paging from the first page
        if (pageNumber == 0) {
            start = 1
            pageNumber = 1
        }

        val map = ApiUtils.newRequestParams("Action/ViewUserRecord.ViewMeList")
        map["page"] = pageNumber
        HttpsUtils.request(map, object : OnHttpsListener<BaseRes<ILikeRes>>() {
            override fun onFailure(code: Int, message: String?, extra1: Int, extra2: Any?) {
                onLoadFail(refresh, extra1, code, message)
            }

            override fun onResult(code: Int, data: BaseRes<ILikeRes>?, extra1: Int, extra2: Any?) {
                val res = data as BaseRes<ILikeRes>?

                val userInfo = (res?.response_data as ILikeRes?)?.user
                vipState.postValue(userInfo?.is_vip!! == 1)

                // A missing list counts as an empty page, and pageNumber is passed on so that
                // stale replies can be recognised.
                onLoadSuccess(refresh, pageNumber, (res?.response_data as ILikeRes?)?.list
                        ?: mutableListOf())
            }
        })
    }

    /**
     * Tells the server the viewer list has been seen, so the new-viewer count goes back to 0.
     */
    fun setViewMeNumRead() {
        HttpsUtils.request(ApiUtils.newRequestParams("Action/ViewUserRecord.setViewMeNumRead"), SetViewMeNumReadListener())
    }

    override fun onLoadSuccess(refresh: Boolean, page: Int, list: MutableList<ILikeRes.ListBean>) {
        //如果不是当前的页数的数据,直接返回
        if (start != page) {
            return
        }

        if (list.isEmpty()) {
            if (refresh) {
                mLoadState.postValue(Pair(1, ""))
            } else {
                mLoadState.postValue(Pair(0, ""))
            }
        } else {
            // start advances only on a non-empty page: once page 1 arrives with items it becomes
            // 2, so a late second reply for page 1 is ignored.
            var dataList = mDatas.value as MutableList<ILikeRes.ListBean>?
            start++
            if (dataList == null) {
                dataList = mutableListOf()
            }

            if (!refresh) {
                dataList.clear()
            }

            dataList.addAll(list)
            mDatas.postValue(dataList)
        }
    }
}
