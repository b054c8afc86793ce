/*
 * A single shared acknowledgement callback that is passed to acknowledgePurchase after the server
 * verifies a purchase; its handler takes no action on the result.
 */
package com.quavovo.hsing.pay

import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingResult

class AcknowledgeListener : AcknowledgePurchaseResponseListener {
    private object Singleton {
        val INSTANCE = AcknowledgeListener()
    }

    companion object {
        val instance = Singleton.INSTANCE
    }

    override fun onAcknowledgePurchaseResponse(it: BillingResult) {
    }

}
