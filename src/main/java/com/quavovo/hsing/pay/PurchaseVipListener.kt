/*
 * Maps the reply to a coin VIP purchase from purchaseVip onto payResultEvent. It sets 0 only for a
 * non-null successful response, and sets 1 for a null or unsuccessful response or a request
 * failure.
 */
package com.quavovo.hsing.pay

import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener

class PurchaseVipListener(val viewModel: SubViewModel) : OnHttpsListener<BaseRes<Any>>() {
    override fun onFailure(
        exception: Int,
        errMsg: String?,
        errorCode: Int,
        errorObj: Any?
    ) {
        viewModel.payResultEvent.setValue(1)
    }

    override fun onResult(code: Int, result: BaseRes<Any>?, resultCode: Int, resultObj: Any?) {
        val res = result as BaseRes<Any>?
        viewModel.payResultEvent.setValue(if (res != null && res.isSuccess()) 0 else 1)
    }
}
