/*
 * Starts online matching through StartMatchListener and exposes the outcome as matchStatus;
 * destroy cancels the presenter's coroutine scope, so a pending delayed result poll stops.
 */
package com.sq.onlinematch.contract

import androidx.lifecycle.MutableLiveData
import com.km.base.ui.BaseScopePresenter
import com.km.base.ui.BaseView
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.net.HttpsUtils
import kotlinx.coroutines.cancel

class MatchIngPresenter : BaseScopePresenter<BaseView>() {
    var matchStatus = MutableLiveData<Int>()

    fun startMatch() {
        HttpsUtils.request(ApiUtils.newRequestParams("matchOnline.startMatch"), StartMatchListener(this))
    }

    override fun destroy() {
        cancel()
        super.destroy()
    }
}
