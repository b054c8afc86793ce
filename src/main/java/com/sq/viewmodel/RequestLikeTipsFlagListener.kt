/*
 * Unwraps a LikeTipsFlag response and posts it to the view model's likeTipsFlagLiveData with
 * postValue, so the callback may run on any thread.
 */
package com.sq.viewmodel

import com.quavovo.hsing.model.LikeTipsFlag
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener

class RequestLikeTipsFlagListener(private val model: MakePairViewModel):OnHttpsListener<BaseRes<LikeTipsFlag>>() {
    override fun onResult(code: Int, result: BaseRes<LikeTipsFlag>?, errorCode: Int, extra: Any?) {
        (result as BaseRes<*>?)?.let {
            (it.response_data as LikeTipsFlag?)?.let {
                // Null bodies, null data and failures post nothing, so observers keep the previous
                // flag.
                model.likeTipsFlagLiveData.postValue(it)
            }
        }
    }

    override fun onFailure(code: Int, message: String?, errorCode: Int, extra: Any?) {

    }

}
