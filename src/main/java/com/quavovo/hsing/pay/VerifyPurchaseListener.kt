/*
 * Handles the server's verification of a purchase posted by processPurchases. Only complete_status
 * 1 acknowledges the purchase with Play, and 703 ends quietly. Every other reply, an unparseable
 * body or a non-200 HTTP code shows the failure toast and sends a pay_fail report with an error
 * code and the order's signature data.
 */
package com.quavovo.hsing.pay

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.Purchase
import com.km.live.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.model.TransactionInfo
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.ValuesUtil
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.views.RCToast
import org.json.JSONException
import org.json.JSONObject

class VerifyPurchaseListener(val viewModel: SubViewModel , val purchase: Purchase,val info: TransactionInfo) :HttpsUtils.OnHttpsRequestListener<String?>{
    override fun onResult(code: Int, data: String?, extraCode: Int, extra: Any?) {
        var result = data as String?
        var errorCode = 1
        // errorCode starts at 1 and keeps that value only for HTTP code 0. A 200 reply that does
        // not return early becomes 3, and any other code becomes 2, so 500 gives errorCode 2 and
        // errMsg "http(500)".
        if (code == 200) {
            try {
                val obj = JSONObject(result!!)
                if (obj.has("response_data")) {
                    val response_data = obj.getJSONObject("response_data")
                    // A missing complete_status stays -1, matches no branch, and falls through to
                    // the failure path.
                    var complete_status = -1
                    if (response_data.has("complete_status")) {
                        complete_status = response_data.getInt("complete_status")
                    }
                    when (complete_status) {
                        // Returns with no toast, no acknowledgement and no report.
                        703 -> return
                        // Statuses 0, 2 and 4 show their own message and then continue to the
                        // shared failure toast and report below.
                        0 -> RCToast.show(
                            HSingApplication.getInstance(), null, null, ValuesUtil.getInstance().getString(
                                R.string.buy_in_failure
                            )
                        )
                        1 -> {
                            RCToast.show(
                                HSingApplication.getInstance(), null, null, ValuesUtil.getInstance().getString(
                                    R.string.buy_in_success
                                )
                            )
                            //服务端验证成功后确认此次购买
                            val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchase.purchaseToken).build()
                            // Acknowledging only after the server confirms means processPurchases
                            // later sees the purchase as acknowledged and does not post it again.
                            viewModel.billingClient.acknowledgePurchase(
                                        acknowledgePurchaseParams,
                                AcknowledgeListener.instance
                                    )
                            return
                        }
                        2 -> RCToast.show(
                            HSingApplication.getInstance(), null, null, ValuesUtil.getInstance().getString(
                                R.string.buy_no_product
                            )
                        )
                        4 -> RCToast.show(
                            HSingApplication.getInstance(), null, null, ValuesUtil.getInstance().getString(
                                R.string.buy_no_price
                            )
                        )
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // Also reached after a JSON error, with the raw body wrapped as "server(...)".
            errorCode = 3
            result = "server($result)"
        } else if (code == 0) {
        } else {
            result = "http($code)"
            errorCode = 2
        }
        //显示错误toast提示
        RCToast.show(
            HSingApplication.getInstance(), null, null, ValuesUtil.getInstance().getString(
                R.string.buy_in_failure
            )
        )
        // The report carries the uid and the order fields from the TransactionInfo built in
        // processPurchases, but not the session token or the account.
        val errorInfo = JSONObject()
        try {
            errorInfo.put("uid", HSingApplication.getInstance().getUid())
            errorInfo.put("signture", info.getSignature())
            errorInfo.put("signture_data", info.getSingnatureData())
            errorInfo.put("transaction_id", info.getOrderId())
            errorInfo.put("product_id", info.getProductId())
            errorInfo.put("tradeId", info.getTradeId())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val errInfo =
            "getSubReceipt, errorCode:$errorCode, errMsg:$result, info:$errorInfo"
        ReportUtil.sendLog("pay_fail", "receipt_verify_fail subs $errInfo")
    }

}
