/*
 * Handles one page of nearby users for NearViewModel, whose start counts pages. onTransformRes
 * advances start by one for a non-empty page matching start, drops already-shown users on
 * load-more, and tags the reply in requestStart. onResult applies only replies whose tag equals
 * start. onFailure retries refreshes that fail with 600002.
 */
package com.sq.pair.viewmodel

import androidx.core.util.Pair
import androidx.lifecycle.viewModelScope
import com.km.live.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.model.SameCityUserItem
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.Response

class NearLoadDatasCallback(
    private val viewModel: NearViewModel,
    private val isLoadMore: Boolean,
    private val startIndex: Int
) : OnHttpsListener<BaseRes<List<SameCityUserItem>>>() {

    /**
     * Tag checked by onResult: startIndex, or the advanced start when this page moved the counter.
     */
    var requestStart = 0


    override fun onTransformRes(response: Response?, isLoadMore: Boolean): BaseRes<List<SameCityUserItem>>? {
        requestStart = startIndex
        val res = super.onTransformRes(response, isLoadMore) as BaseRes<List<SameCityUserItem>>
        if (res.isSuccess()) {
            val data = res.response_data as Collection<*>?
            val isEmptyData = data.isNullOrEmpty()
            if (isEmptyData) {
                //避免返回的数据是空时，start增加
                return res
            }
            // Example: with start 3, a non-empty page for startIndex 3 sets start and requestStart
            // to 4.
            if (startIndex == viewModel.start) {
                viewModel.start += 1
                requestStart = viewModel.start
            }
            val value = viewModel.mDatas.value as List<*>?
            val noSomeWaitingList = !value.isNullOrEmpty()
            if (noSomeWaitingList) {
                res.response_data =
                    (res.response_data as List<SameCityUserItem>?)?.filter { item ->
                        val list = value
                        val exist = list?.contains(item)
                        // On refresh every item is kept; on load-more an item equal to one already
                        // in mDatas is dropped.
                        val noReOrNoDistinct = if (!this.isLoadMore) {
                            //刷新
                            true
                        } else {
                            //加载更多
                            !exist!!
                        }
                        noReOrNoDistinct
                    } // 过滤数据
            }
        }
        return res
    }


    override fun onFailure(code: Int, msg: String?, responseString: Int, extra: Any?) {
        val errMsgRetry =
            !isLoadMore && 600002 == code && startIndex == viewModel.start
        if (errMsgRetry) {
            // Once five retries have run, the counter is reset and the failure is reported
            // instead.
            if (viewModel.retryCount >= 5) {
                viewModel.retryCount = 0
            } else {
                // The retry runs in viewModelScope two seconds later and calls loadDatas with the
                // same arguments, which creates a new callback.
                viewModel.viewModelScope.launch {
                    delay(2000)
                    viewModel.retryCount++
                    viewModel.loadDatas(isLoadMore, startIndex)
                }
                return
            }
        } else {
            viewModel.retryCount = 0
        }
        var err = msg
        // 600002 is shown with the localized no_data text instead of the server message.
        if (600002 == code) {
            err = HSingApplication.getStringRes(R.string.no_data)
        }
        viewModel.onLoadFail(isLoadMore, startIndex, code, err)
    }

    override fun onResult(code: Int, obj: BaseRes<List<SameCityUserItem>>?, requestStart: Int, extra: Any?) {
        val res = obj as BaseRes<List<SameCityUserItem>>?
        if (this.requestStart == viewModel.start) {
            viewModel.retryCount = 0
            val responseDataList =
                res?.response_data as List<*>? ?: ArrayList<SameCityUserItem>()
            // Equal tags mean the page was empty. mLoadState gets 1 for load-more or 0 for
            // refresh, with an empty message.
            if (this.requestStart == startIndex) {
                // start did not advance: only report the load state
                if (isLoadMore) {
                    viewModel.mLoadState.value = Pair(1, "")
                } else {
                    viewModel.mLoadState.value = Pair(0, "")
                }
            } else {
                val oldList = viewModel.mDatas.value as MutableList<Any?>? ?: ArrayList<Any?>()
                //刷新
                if (!isLoadMore) {
                    oldList.clear()
                }
                oldList.addAll(responseDataList)
                viewModel.mDatas.value = oldList
            }
        }


    }


}
