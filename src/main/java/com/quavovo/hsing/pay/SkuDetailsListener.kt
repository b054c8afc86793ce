/*
 * Stores the Play details of each returned subscription SKU in skuDetailsMap, keyed by SKU, so
 * launchBillingFlow can find them. An error code or a null list is reported instead.
 */
package com.quavovo.hsing.pay

import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import com.quavovo.hsing.utils.ReportUtil

class SkuDetailsListener(val viewModel: SubViewModel) : SkuDetailsResponseListener{
    override fun onSkuDetailsResponse(billingResult: BillingResult, list: MutableList<SkuDetails>?) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        Log.i("SubManager", "onSkuDetailsResponse: $responseCode $debugMessage")
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            ReportUtil.sendLog("pay_fail", "onSkuDetailsResponse subs: $responseCode $debugMessage")
        } else {
            if (list == null) {
                ReportUtil.sendLog("pay_fail", "onSkuDetailsResponse subs: null SkuDetails list")
            } else {
                for (skuDetails in list) {
                    val sku = skuDetails.sku
                    // Entries are added or overwritten and never removed here, so details from an
                    // earlier query stay available.
                    viewModel.skuDetailsMap[sku] = skuDetails
                }
            }
        }
        // Posted on every path, including errors, so observers always get the catalogue; a product
        // without details only fails later in launchBillingFlow.
        viewModel.productsLiveData.postValue(viewModel.products)
    }
}
