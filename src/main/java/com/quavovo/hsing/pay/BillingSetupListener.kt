/*
 * Reacts to the Play billing connection that LoadProductsListener starts. On success it queries
 * the subscriptions the user already owns, which flow into processPurchases, and fetches SKU
 * details for the server's product ids. On failure it publishes the product list without SKU
 * details and reports the error code.
 */
package com.quavovo.hsing.pay

import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetailsParams
import com.quavovo.hsing.utils.ReportUtil

class BillingSetupListener(private val viewModel: SubViewModel) : BillingClientStateListener {
    override fun onBillingServiceDisconnected() {
        Log.i("SubManager", "onBillingServiceDisconnected")
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        Log.i("SubManager", "onBillingSetupFinished: $responseCode $debugMessage")
        if (responseCode == BillingClient.BillingResponseCode.OK) {//连接地google-play成功，显示商品列表
            Log.i("SubManager", "queryPurchases")
            // Both queries are asynchronous and independent of each other, and both rely on
            // productIds having already been filled by LoadProductsListener, since they filter and
            // request by that list.
            viewModel.billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, QueryPurchasesListener(viewModel))
            val skuDetailsParams = SkuDetailsParams.newBuilder().setType(BillingClient.SkuType.SUBS)
                .setSkusList(viewModel.productIds).build()
            Log.i("SubManager", "querySkuDetailsAsync")
            viewModel.billingClient.querySkuDetailsAsync(skuDetailsParams, SkuDetailsListener(viewModel))
        } else {
            // postValue can be called from any thread; these products have no skuDetailsMap
            // entries, so launchBillingFlow returns early for them.
            viewModel.productsLiveData.postValue(viewModel.products)
            ReportUtil.sendLog("pay_fail", "onBillingSetupFinished subs: $responseCode $debugMessage")
        }
    }

}
