/*
 * Loads the paged list of users to greet and batches reports of which ones were browsed. Paging
 * uses the inherited start counter plus two server cursors, which are reset when start is 0 and
 * sent only when non-zero. For each response, onTransformRes stores the cursors, advances start
 * and filters the list. onResult then publishes rows or a load state only if the start recorded
 * for that request still matches the view model's. A load-more answered with error 600002 is
 * retried up to five times, two seconds apart, before it fails.
 */
package com.sq.pair.viewmodel

import androidx.core.util.Pair
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.km.live.R
import com.sq.AccostCache
import com.sq.base.BaseLoadMoreViewModel
import com.sq.pair.entity.AccostUserV2
import com.sq.utils.BgHandler
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.AccostGitfActivity
import com.quavovo.hsing.activity.BasicActivity
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.Response

/**
 * 打招呼
 */

class AccostViewModel : BaseLoadMoreViewModel<AccostUserV2.ListBean>() {
    /**请求重试次数*/
    var retryCount = 0

    /**下一页游标*/
    private var nextNormalIndex = 0
    /**
     * Kept and reset together with nextNormalIndex. A value of 0 means the parameter is left out
     * of the request.
     */
    private var nextPriorityIndex = 0

    /** 标记过打招呼的uid*/
    private val markAccostUids = HashSet<Int>()

    /**打招呼成功，返回对应数据的位置*/
    val accostCount: MutableLiveData<Int> = MutableLiveData()

    /**
     * Greets the user; on success the row at position is redrawn through accostCount.
     */
    fun accost(activity: BasicActivity, bean: AccostUserV2.ListBean, position: Int) {
        AccostGitfActivity.sendAccost(activity, bean.uid.toString(), AccostResultListener(this, bean, position))
    }

    /**
     * 浏览过的打招呼uid
     * 满足20个或者最后一条再上报
     */
    fun markBrowsed(uid: Int, isLast: Boolean) {
        // In the code shown, markAccostUids is only read and written inside these BgHandler posts.
        BgHandler.post {
            // A uid of 0 or below is not stored, so markBrowsed(0, true) only flushes whatever is
            // pending.
            if (uid > 0) {
                markAccostUids.add(uid)
            }
            // Flushes when the caller marks the last item or 20 distinct uids have built up. The
            // HashSet drops repeated uids.
            if (isLast || markAccostUids.size >= 20) {
                val sb = StringBuilder()
                var count = 0
                val iterator = markAccostUids.iterator()
                while (iterator.hasNext()) {
                    val value = iterator.next()
                    if (sb.isNotEmpty()) {
                        sb.append(",")
                    }
                    sb.append(value)
                    count++
                    if (count >= 20) {
                        // Every 20 uids form one comma-separated request, and then the builder is
                        // emptied. For example, 45 pending uids with isLast give two requests of
                        // 20 here and one request of 5 below.
                        count = 0
                        val uids = sb.toString()
                        val params = ApiUtils.newRequestParams("Action/Accost.markBrowsed")
                        params["uids"] = uids
                        // Both callbacks are empty, so the outcome of the report is ignored and
                        // its uids are still cleared below.
                        HttpsUtils.request(
                            params,
                            object : OnHttpsListener<String?>() {
                                override fun onResult(
                                    requestFlag: Int,
                                    res: String?,
                                    status: Int,
                                    exclusiveData: Any?
                                ) {}

                                override fun onFailure(
                                    requestFlag: Int,
                                    errInfo: String?,
                                    errCode: Int,
                                    exclusiveData: Any?
                                ) {
                                }
                            })
                        sb.setLength(0)
                    }
                }
                // Sends the remainder of fewer than 20 uids, if any.
                if (sb.isNotEmpty()) {
                    val uids = sb.toString()
                    val params = ApiUtils.newRequestParams("Action/Accost.markBrowsed")
                    params["uids"] = uids
                    HttpsUtils.request(
                        params,
                        object : OnHttpsListener<String?>() {
                            override fun onResult(
                                requestFlag: Int,
                                res: String?,
                                status: Int,
                                exclusiveData: Any?
                            ) {}

                            override fun onFailure(
                                requestFlag: Int,
                                errInfo: String?,
                                errCode: Int,
                                exclusiveData: Any?
                            ) {}
                        })
                }
                // Cleared after the sends are issued, whatever their results.
                markAccostUids.clear()
            }
        }
    }

    override fun loadDatas(isRefresh: Boolean, start: Int) {
        // Requesting the first page resets both cursors, so the request starts without them.
        if (0 == start) {
            nextNormalIndex = 0
            nextPriorityIndex = 0
        }
        // Captures the cursors as they are now, before this response's onTransformRes can change
        // the fields.
        val curNextNormalIndex = nextNormalIndex
        val curNextPriorityIndex = nextPriorityIndex
        val params = ApiUtils.newRequestParams("Action/Accost.getV2")
        params["start"] = start
        if (0 != curNextNormalIndex) params["next_normal_index"] = curNextNormalIndex
        if (0 != curNextPriorityIndex) params["next_priority_index"] = curNextPriorityIndex
        HttpsUtils.request(
            params,
            object : OnHttpsListener<BaseRes<AccostUserV2>?>() {
                // Set to this request's start in onTransformRes, and to start+1 there when that
                // call advances the page.
                private var currentStart = 0
                override fun onResult(
                    requestFlag: Int,
                    res: BaseRes<AccostUserV2>?,
                    status: Int,
                    exclusiveData: Any?
                ) {
                    // Ignores a response whose recorded start no longer matches the view model's
                    // start, such as one that arrives after another request moved the page.
                    if (currentStart == this@AccostViewModel.start) {
                        retryCount = 0
                        val datas: List<AccostUserV2.ListBean> =
                            res?.response_data?.list ?: ArrayList<AccostUserV2.ListBean>()
                        // Still equal to the requested start means onTransformRes did not advance
                        // the page, for example because the list was empty. In that case only a
                        // load state is posted: 1 on refresh, 0 on load-more.
                        if (currentStart == start) {
                            // 后台已经过掉重复数据返回了0条数据 或者出错
                            if (isRefresh) mLoadState.value = Pair(1, "")
                            else mLoadState.value = Pair(0, "")
                        } else {
                            val curDatas = mDatas.value ?: ArrayList()
                            if (!isRefresh) curDatas.clear()
                            curDatas.addAll(datas)
                            mDatas.value = curDatas
                        }
                    }
                }

                override fun onFailure(
                    errCode: Int,
                    errInfo: String?,
                    requestFlag: Int,
                    exclusiveData: Any?
                ) {
                    // 服务端当次分页返回了全部重复数据 得在重试5次不行就没有数据回调
                    if (!isRefresh && errCode == 600002) { // 加载更多没有数据
                        // 确保是当前分页的请求
                        if (start == this@AccostViewModel.start && this@AccostViewModel.retryCount < 5) {
                            // Retries with the same arguments after two seconds. With retryCount
                            // checked below 5, the tries at counts 0 through 4 give five retries,
                            // and the sixth 600002 falls through to onLoadFail.
                            this@AccostViewModel.viewModelScope.launch {
                                delay(2 * 1000)
                                this@AccostViewModel.retryCount++
                                this@AccostViewModel.loadDatas(isRefresh, start)
                            }
                            // Skips onLoadFail and the counter reset while a retry is pending.
                            return
                        }
                    }
                    // Resets the counter so the next page gets five fresh retries. Error 600002 is
                    // shown with the no_data string instead of the server's message.
                    this@AccostViewModel.retryCount = 0
                    this@AccostViewModel.onLoadFail(
                        isRefresh,
                        start,
                        errCode,
                        if (600002 == errCode) HSingApplication.getStringRes(R.string.no_data) else errInfo
                    )
                }

                override fun onTransformRes(response: Response?, isCache: Boolean): BaseRes<AccostUserV2>? {
                    // Defaults to the requested start. It stays there unless a non-empty page for
                    // the current start is received.
                    currentStart = start
                    val res = super.onTransformRes(response, isCache) as BaseRes<AccostUserV2>
                    if (res.isSuccess()) {
                        // An empty or failed response leaves the cursors and start unchanged,
                        // which is how onResult detects it.
                        if (!res.response_data?.list.isNullOrEmpty()) {
                            // Assumes the server sends both cursors whenever the list is
                            // non-empty.
                            this@AccostViewModel.nextNormalIndex = res.response_data?.next_normal_index!!
                            this@AccostViewModel.nextPriorityIndex = res.response_data?.next_priority_index!!
                            val curDatas = this@AccostViewModel.mDatas.value
                            // Advances only when this response is for the current page. For
                            // example, requested start 3 with view model start 3 sets both to 4,
                            // so onResult then sees a match and appends the rows.
                            if (start == this@AccostViewModel.start) {
                                currentStart = this@AccostViewModel.start+1
                                this@AccostViewModel.start = currentStart
                            }
                            // Filters only when rows are already loaded. It sets accosted_client
                            // from AccostCache, and on refresh it drops items the current list
                            // already contains, judged by ListBean equality.
                            if (!curDatas.isNullOrEmpty()) {
                                res.response_data?.list = res.response_data?.list?.filter {
                                    it?.accosted_client = AccostCache.isAccosted(it.uid)
                                    !(isRefresh && curDatas.contains(it))
                                }?.toList()
                            }
                        }
                    }
                    return res
                }
            })
    }

    /**
     * Left empty; rows and load states are published from the listener's onResult instead.
     */
    override fun onLoadSuccess(isRefresh: Boolean, curStart: Int, datas: List<AccostUserV2.ListBean>?) {

    }
}
