/*
 * Fetches the cave info for cpUid behind a loading indicator. LoadCaveDataListener hides the
 * indicator, then publishes the result to caveInfoLiveData, or closes the view on failure.
 */
package com.sq.cp.contract

import androidx.lifecycle.MutableLiveData

import com.km.base.ui.BasePresenter
import com.km.base.ui.BaseView
import com.sq.cp.entity.CPCaveInfo
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.net.HttpsUtils

class CPCavePresenter(val cpUid: Int): BasePresenter<BaseView>() {

    val caveInfoLiveData = MutableLiveData<CPCaveInfo>()

    fun loadCaveData() {
        view.showLoading()
        val params = ApiUtils.newRequestParams("couple.getCaveInfo")
        params["touid"] = cpUid
        HttpsUtils.request(params, LoadCaveDataListener(this))
    }

}
