/*
 * Handles the reply to an answered pairing question. It unwraps the PairResult, writes the uid
 * captured at construction onto it, and posts it to the view model's answerResultLiveData.
 */
package com.sq.viewmodel

import com.quavovo.hsing.model.PairResult
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener

class RequestAnswerListener(private val model: MakePairViewModel, private val uid: Int):OnHttpsListener<BaseRes<PairResult>>() {
    override fun onResult(code: Int, result: BaseRes<PairResult>?, errorCode: Int, extra: Any?) {
        (result as BaseRes<*>?)?.let {
            (it.response_data as PairResult?)?.let {
                // apply returns the same object with uid set. A null body, null data or a failure
                // posts nothing.
                model.answerResultLiveData.postValue(it.apply { it.uid = this@RequestAnswerListener.uid })
            }
        }
    }

    override fun onFailure(code: Int, message: String?, errorCode: Int, extra: Any?) {

    }

}
