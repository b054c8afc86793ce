/*
 * Handles the server's reply to the order request sent by SubViewModel.purchase. When the reply's
 * data carries the current user's uid, it starts the Play purchase flow with the server tradeId
 * and test flag as the profile id and the account name as the account id. Every other outcome sets
 * payResultEvent to 1.
 */
package com.quavovo.hsing.pay

import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.BasicActivity
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.JSONUtil
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.views.RCToast
import org.json.JSONException
import org.json.JSONObject

class OrderHttpListener(val viewModel: SubViewModel, val activity: BasicActivity,val productId: String,val rawOrderId: String) :HttpsUtils.OnHttpsRequestListener<String?>{
    override fun onResult(code: Int, data: String?, extraCode: Int, extra: Any?) {
        val result = data as String?
        activity.hideLoading()
        // Loading is hidden before this check, so a finishing activity gets neither a billing flow
        // nor a result event.
        if (activity.isFinishing) {
            return
        }
        if (code == 200) {
            try {
                val jsonObject = JSONObject(result!!)
                val responseData = JSONUtil.getObjectData(jsonObject)
                if (responseData != null) { //请求服务端builk生成订单信息
                    val uid = responseData.optInt("uid") //用户id
                    val tradeId = responseData.optInt("tradeId")
                    val currency = JSONObject() //谷歌支付中发送额外参数
                    try {
                        currency.put("tradeId", tradeId)
                        currency.put("test", Constants.isTestServer)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    if (uid == HSingApplication.getInstance().getUid()) { //判断是不是自己的订单
                        // rawOrderId receives the Google account name from purchase(). Dots are
                        // dropped here, so "a.b" becomes "ab", before launchBillingFlow
                        // Base64-encodes it as the account id.
                        val order_id = rawOrderId.replace(".", "")
                        SubViewModel.launchBillingFlow(
                            viewModel,
                            activity,
                            productId,
                            order_id,
                            currency.toString(),
                            responseData.optString("purchase_token")
                        )
                        return
                    }
                }
                // Reached when the data object is missing or the uid differs; both count as
                // failure.
                viewModel.payResultEvent.setValue(1)
            } catch (e: JSONException) {
                e.printStackTrace()
                viewModel.payResultEvent.setValue(1)
            }
        } else {
            viewModel.payResultEvent.setValue(1)
            RCToast.show(HSingApplication.getInstance(), null, null, "net error($code)")
            ReportUtil.sendLog("pay_fail", " sub getSubOrder, net error, code $code")
        }
    }
}
