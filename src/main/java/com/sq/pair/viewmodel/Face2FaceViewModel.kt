/*
 * Fetches pages of video chat users into the inherited mDatas, sending the page and a
 * server-supplied cursor. onTransformRes advances start when the current page returns users and
 * records the outcome in requestedPage. onResult then uses requestedPage to merge those users or
 * set an empty load state, and stores the next cursor. Code 600002 failures are retried after a
 * delay.
 */
package com.sq.pair.viewmodel

import androidx.core.util.Pair
import androidx.lifecycle.viewModelScope
import com.km.live.R
import com.sq.base.BaseLoadMoreViewModel
import com.sq.pair.entity.VideoChatUser
import com.sq.pair.entity.VideoChatUserList
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.Response

class Face2FaceViewModel : BaseLoadMoreViewModel<VideoChatUser>() {
    /**
     * Counts delayed retries after code 600002; it is capped at five and reset on any accepted
     * result or final failure.
     */
    private var retryCount = 0
    @JvmField
    var nextIndex = 0

    override fun loadDatas(isRefresh: Boolean, page: Int) {
        val params = ApiUtils.newRequestParams("Action/VideoChat.getVideoChatUserList")
        if (nextIndex != 0) {
            params["next_normal_index"] = nextIndex
        }
        params["page"] = page
        HttpsUtils.request(Constants.indexPhpUrl, params, object : OnHttpsListener<BaseRes<VideoChatUserList>>() {
            // Set during parsing and read in onResult: it equals page when nothing was added, or
            // the new start when this page returned users.
            private var requestedPage = 0

            override fun onTransformRes(response: Response, flag: Boolean): BaseRes<VideoChatUserList> {
                requestedPage = page
                val baseRes = super.onTransformRes(response, flag) as BaseRes<VideoChatUserList>
                if (baseRes.isSuccess()) {
                    val videoChatUserList = baseRes.response_data as VideoChatUserList
                    val list = videoChatUserList.list
                    if (list!=null&&list.isNotEmpty()) {
                        // Only the page equal to start advances it: start=1, page=1 with users
                        // gives start 2 and requestedPage 2, while a stale page=1 arriving later
                        // leaves requestedPage at 1.
                        if (page == start) {
                            start++
                            requestedPage=start
                        }
                        val data = mDatas.value
                        // When isRefresh is true, users already in mDatas are dropped because
                        // onResult appends; otherwise nothing is filtered.
                        if (!data.isNullOrEmpty()) {
                            videoChatUserList.list =
                                list.filter { i -> !isRefresh || !data.contains(i) }.toMutableList()
                        }
                    }
                }
                return baseRes
            }

            override fun onFailure(respCode: Int, errorMsg: String?, response: Int, t: Any?) {
                // 600002 means no data yet: retry the current page a few times after a delay
                if (!isRefresh && respCode == 600002 && page == start && retryCount < 5) {
                    viewModelScope.launch {
                        delay(2000)
                        retryCount++
                        loadDatas(isRefresh, page)
                    }
                } else {
                    retryCount = 0
                    onLoadFail(
                        isRefresh,
                        page,
                        respCode,
                        if (600002 == respCode) HSingApplication.getStringRes(R.string.no_data) else errorMsg
                    )
                }
            }

            override fun onResult(
                tag: Int,
                response: BaseRes<VideoChatUserList>?,
                responseCode: Int,
                values: Any?
            ) {
                val bean = response as BaseRes<VideoChatUserList>?
                if (requestedPage == start) {
                    retryCount = 0
                    val list =
                        (bean?.response_data as VideoChatUserList?)?.list ?: mutableListOf()
                    // An unchanged requestedPage means no users were added, so only the
                    // empty-result load state is set.
                    if (requestedPage == page) {
                        if (isRefresh) mLoadState.value = Pair(1, "") else mLoadState.value =
                            Pair(0, "")
                    } else {
                        val data = (mDatas.value ?: mutableListOf()) as MutableList<VideoChatUser>
                        // With isRefresh false the fetched page replaces the list; otherwise it is
                        // appended.
                        if (!isRefresh) data.clear()
                        data.addAll(list)
                        mDatas.value = data
                    }
                    nextIndex = (bean?.response_data as VideoChatUserList?)?.next_normal_index!!
                }
            }

        })
    }
}
