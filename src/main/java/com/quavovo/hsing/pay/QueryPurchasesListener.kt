/*
 * Passes the subscriptions the user already owns, as reported once the billing connection opens,
 * to processPurchases. A non-OK query result is dropped without an event or a log.
 */
package com.quavovo.hsing.pay

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener

class QueryPurchasesListener(val viewModel: SubViewModel) : PurchasesResponseListener {
    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: MutableList<Purchase>) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            viewModel.processPurchases(purchases)
        }
    }

}
