/*
 * Callback for the mark-as-read request from SeenMineViewModel.setViewMeNumRead; it ignores both
 * results and failures, so nothing is reported.
 */
package com.sq.pair.viewmodel

import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener

class SetViewMeNumReadListener : OnHttpsListener<BaseRes<Any>>() {
    override fun onResult(code: Int, data: BaseRes<Any>?, extra1: Int, extra2: Any?) {
        val res = data as BaseRes<Any>?
    }

    override fun onFailure(code: Int, message: String?, extra1: Int, extra2: Any?) {

    }

}
