/*
 * Handles the server's subscription catalogue. Parsing refills the view model's products and
 * productIds, a delivered result then opens the Play billing connection, and a request failure
 * publishes an empty list.
 */
package com.quavovo.hsing.pay

import com.quavovo.hsing.model.SubProduct
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener
import okhttp3.Response

class LoadProductsListener(val viewModel: SubViewModel) : OnHttpsListener<BaseRes<List<SubProduct>>>() {
    override fun onTransformRes(response: Response, isSync: Boolean): BaseRes<List<SubProduct>>? {
        // Both lists are cleared before parsing, so a failed or empty response leaves them empty
        // instead of holding an earlier load.
        viewModel.products.clear()
        viewModel.productIds.clear()
        val res = super.onTransformRes(response, isSync) as BaseRes<List<SubProduct>>
        if (res.isSuccess()) {
            @Suppress("UNCHECKED_CAST")
            val products = res.response_data as List<SubProduct>?
            if (products != null) for (product in products) {
                viewModel.productIds.add(product.product_id)
                viewModel.products.add(product)
            }
        }
        return res
    }

    override fun onFailure(
        exception: Int,
        errMsg: String?,
        errorCode: Int,
        errorObj: Any?
    ) {
        // setValue must run on the main thread, unlike the postValue used by the billing
        // listeners.
        viewModel.productsLiveData.setValue(arrayListOf())//清空
    }

    override fun onResult(code: Int, result: BaseRes<List<SubProduct>>?, resultCode: Int, resultObj: Any?) {
        val res = result as BaseRes<List<SubProduct>>
        // The connection starts whatever res says; the SKU lookups in BillingSetupListener then
        // use whichever productIds onTransformRes stored.
        viewModel.billingClient.startConnection(BillingSetupListener(viewModel))//去连接谷歌的play
    }

}
