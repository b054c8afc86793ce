/*
 * Loads a paged list of guardians for the user in uid and passes each page into the load-more
 * handling inherited from BaseLoadMorePageViewModel. Failures go unchanged to onLoadFail.
 * Successful pages are copied into a new list, and on non-refresh loads the whole response is also
 * published through guardianData before the page goes to onLoadSuccess.
 */
package com.sq.account.viewmodel

import androidx.lifecycle.MutableLiveData

import com.sq.api.GuardianApi
import com.sq.base.BaseLoadMorePageViewModel
import com.sq.entity.GuardianRes
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener

class GuardianViewModel : BaseLoadMorePageViewModel<GuardianRes.GuardianInfo>() {

    /**
     * Must be set before loading starts, because every page request reads it.
     */
    var uid: Int = 0
    var total = 0

    val guardianData = MutableLiveData<GuardianRes?>()

    override fun loadDatas(isRefresh: Boolean, page: Int) {
        HttpsUtils.request(GuardianApi.getGuardianList(uid, page),
                object : OnHttpsListener<BaseRes<GuardianRes>>() {
                    override fun onFailure(ex_code: Int, message: String?, net_code: Int, exception: Any?) {
                        onLoadFail(isRefresh, page, ex_code, message)
                    }

                    override fun onResult(ex_code: Int, response: BaseRes<GuardianRes>?, net_code: Int, exception: Any?) {
                        val res = response as BaseRes<GuardianRes>?
                        val lst = (res?.response_data as GuardianRes?)?.list
                                ?: emptyList()
                        // A mutable copy is needed so the first entry can be removed; a missing
                        // response or list gives an empty page.
                        val item = ArrayList<GuardianRes.GuardianInfo>()
                        item.addAll(lst)
                        // guardianData is updated and the list trimmed only when isRefresh is
                        // false. For example, angelUid 7 with 10 entries passes 9 on, while
                        // angelUid 0 or null passes all 10.
                        if (!isRefresh) {
                            guardianData.setValue(res?.response_data as GuardianRes?)
                            // the leading entry is dropped when an angel uid is set
                            if (((res?.response_data as GuardianRes?)?.angelUid ?: 0) > 0) {
                                item.removeFirstOrNull()
                            }
                        }
                        onLoadSuccess(isRefresh, page, item)
                    }
                })
    }

}
