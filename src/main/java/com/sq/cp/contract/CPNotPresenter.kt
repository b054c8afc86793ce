/*
 * Supplies pages of users to BaseLoadMorePresenter's paging, and separately reports the intimacy
 * limit returned with each page.
 */
package com.sq.cp.contract

import androidx.lifecycle.MutableLiveData

import com.sq.base.BaseLoadMorePresenter
import com.sq.cp.entity.NotCPUserRes
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener

class CPNotPresenter : BaseLoadMorePresenter<NotCPUserRes.UserInfo>() {

    val intimacyLimitLiveData = MutableLiveData<Int>()

    override fun fetchDatas(refresh: Boolean, offset: Int) {
        val map = ApiUtils.newRequestParams("couple.pushCPList")
        map.put("need_filter", 0)
        // The offset goes in as the request's tag argument, and a result is applied only while its
        // tag equals that offset. Failures are forwarded with an empty string in place of a null
        // message.
        HttpsUtils.request(map, offset, object : OnHttpsListener<BaseRes<NotCPUserRes>>() {
            override fun onFailure(code: Int, message: String?, tag: Int, extra: Any?) {
                onLoadFail(refresh, tag, code, message ?: "")
            }

            override fun onResult(code: Int, data: BaseRes<NotCPUserRes>?, tag: Int, extra: Any?) {
                val res = data as BaseRes<NotCPUserRes>?
                if (offset == tag) {
                    res?.response_data?.let {
                        val info = it as NotCPUserRes
                        onLoadSuccess(refresh, offset, info.friendList)
                        val limit = info.intimacy_limit
                        // Only a positive limit is published, so a reply with 0 keeps the previous
                        // value.
                        if (limit > 0)
                            intimacyLimitLiveData.value = limit
                    }
                }
            }
        })
    }

}
