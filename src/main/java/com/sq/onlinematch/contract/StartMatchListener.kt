/*
 * Reacts to the start-match reply. If is_ok is 1, it sets matchStatus to 0, waits five seconds in
 * the presenter's coroutine scope, then asks for the match result. If is_ok is 0, it shows the
 * game-count tip, records a click report and finishes the view. Any other value, including a null
 * body, sets matchStatus to 1. The result poll also sets 1 when it fails or returns no push_uid,
 * and finishes the view when a non-zero push_uid arrives.
 */
package com.sq.onlinematch.contract

import com.km.live.R
import com.quavovo.hsing.model.MatchRes
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.net.BaseOkRes
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class StartMatchListener(private val presenter: MatchIngPresenter) : OnHttpsListener<BaseRes<BaseOkRes>>() {
    override fun onFailure(code: Int, message: String?, flag: Int, data: Any?) {
        presenter.matchStatus.value = 1
    }

    override fun onResult(code: Int, content: BaseRes<BaseOkRes>?, flag: Int, extra: Any?) {
        ((content as BaseRes<BaseOkRes>?)?.response_data as BaseOkRes?)?.is_ok
            .let {
                // it is null when content or response_data is null, which falls through to the
                // else branch.
                when(it) {
                    1 -> {
                        presenter.matchStatus.value = 0

                        // The poll runs in the presenter's scope, so destroying MatchIngPresenter
                        // during the 5000 ms delay cancels it before the request is sent.
                        presenter.launch {
                            delay(5000)
                            //拿到UID
                            HttpsUtils.request(
                                ApiUtils.buildUrl("matchOnline.getMatchRes"),
                                object : OnHttpsListener<BaseRes<MatchRes>>() {
                                    override fun onFailure(
                                        code: Int,
                                        message: String?,
                                        flag: Int,
                                        data: Any?
                                    ) {
                                        presenter.matchStatus.value = 1
                                    }

                                    override fun onResult(
                                        code: Int,
                                        content: BaseRes<MatchRes>?,
                                        flag: Int,
                                        extra: Any?
                                    ) {
                                        ((content as BaseRes<MatchRes>?)?.response_data as MatchRes?)?.push_uid.let {
                                            // null covers a missing body or a missing push_uid; 0
                                            // is treated the same as no match.
                                            if (it == null || it == 0){
                                                presenter.matchStatus.value = 1
                                            }else{
                                                presenter.view.finish()
                                            }
                                        }
                                    }
                                }
                            )
                        }
                    }
                    0 ->{
                        presenter.view.showMessageRes(R.string.game_count_tip)
                        ReportUtil.recordClick(577)
                        presenter.view.finish()
                    }
                    else ->{
                        presenter.matchStatus.value = 1
                    }
                }
            }
    }
}
