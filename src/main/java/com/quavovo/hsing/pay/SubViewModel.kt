/*
 * Runs Google Play subscriptions and coin VIP purchases and reports their outcome to the UI.
 * loadProducts fetches the server catalogue; the listener then opens the billing connection,
 * queries owned purchases and SKU details, and publishes productsLiveData. purchase obtains a
 * server order and then calls launchBillingFlow. Play answers through onPurchasesUpdated, and
 * processPurchases posts each new purchase of a catalogue product for server verification, which
 * acknowledges it on success. products, productIds and skuDetailsMap are shared state that the
 * listener classes fill.
 */
package com.quavovo.hsing.pay

import android.accounts.AccountManager
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.km.kroom.KRoomCore
import com.km.kroom.ui.GameView
import com.sq.config.EnvConfig
import com.sq.viewmodel.SingleLiveEvent
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.BasicActivity
import com.quavovo.hsing.model.SubProduct
import com.quavovo.hsing.model.TransactionInfo
import com.quavovo.hsing.pay.util.Base64
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ValuesUtil
import com.quavovo.hsing.utils.gson.JsonParser
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.views.RCToast
import com.quavovo.hsing.views.RcConfirmDialog
import com.km.live.R
import java.nio.charset.Charset
import java.sql.Timestamp
import org.json.JSONException
import org.json.JSONObject

/**订阅
 */
class SubViewModel : ViewModel(), PurchasesUpdatedListener {
    /**
     * Built lazily by showRequestPermissionDialog and dismissed in onCleared.
     */
    private var dialog: RcConfirmDialog? = null
    /**
     * Published by SkuDetailsListener, and by BillingSetupListener when the connection fails;
     * LoadProductsListener sets an empty list when its request fails.
     */
    val productsLiveData = MutableLiveData<List<SubProduct>>()
    /**
     * Filled together with productIds by LoadProductsListener. productIds is both the SKU list
     * requested from Play and the filter that processPurchases applies.
     */
    val products = mutableListOf<SubProduct>()
    val productIds = arrayListOf<String>()
    /**
     * Maps each SKU to its details from SkuDetailsListener; launchBillingFlow needs an entry for
     * the product being bought.
     */
    val skuDetailsMap = mutableMapOf<String, SkuDetails>()
    /**
     * 0 is set by processPurchases as soon as Play reports a new purchase, before server
     * verification, and by PurchaseVipListener on success.
     */
    val payResultEvent = SingleLiveEvent<Int>()//0成功,1失败
    /**
     * Assigned once in init; purchase updates from it arrive in onPurchasesUpdated.
     */
    val billingClient: BillingClient

    companion object {
        fun launchBillingFlow(viewModel: SubViewModel, activity: Activity, productId: String, orderId: String, currency: String, oldPurchaseToken: String?) {
            // Returns without setting payResultEvent when details for productId were never loaded.
            val skuDetails = viewModel.skuDetailsMap[productId] ?: return//本地无此商品信息
            val billingFlowParamsBuilder = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .setObfuscatedAccountId(Base64.encode(orderId.toByteArray()))
                .setObfuscatedProfileId(currency)
            // A non-empty old purchase token makes this purchase replace that subscription, using
            // the proration mode constant as given.
            if (!Utils.isEmpty(oldPurchaseToken) && oldPurchaseToken != null) {//升级降级
                val subscriptionUpdateParamsBuilder =
                    BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                        .setOldSkuPurchaseToken(oldPurchaseToken)
                        .setReplaceSkusProrationMode(5)
                billingFlowParamsBuilder.setSubscriptionUpdateParams(subscriptionUpdateParamsBuilder.build())
            }
            val billingFlowParams = billingFlowParamsBuilder.build()
            val result = viewModel.billingClient.launchBillingFlow(activity, billingFlowParams)
            val responseCode = result.responseCode
            val debugMessage = result.debugMessage
            Log.i("SubManager", "launchBillingFlow: BillingResponse sub $responseCode $debugMessage")
            // Only a failure to launch is handled here; the purchase outcome arrives later in
            // onPurchasesUpdated.
            if (responseCode != BillingClient.BillingResponseCode.OK) {
                viewModel.payResultEvent.setValue(1)
                RCToast.show(HSingApplication.getInstance(), null, null, "BillingResponse $responseCode $debugMessage") //启动失败的toast提示
            }
        }
    }

    init {
        EnvConfig.detectEmulatorAsync()
        // Built with the application context; the billing library requires enablePendingPurchases
        // before build().
        billingClient = BillingClient.newBuilder(HSingApplication.getInstance())
            .enablePendingPurchases()
            .setListener(this)
            .build()
    }

    /**
     * Returns the name of the first account whose type is com.google. It returns an empty string
     * when there is none or when reading accounts throws, and purchase() treats empty as no
     * account.
     */
    fun googleAccountName(): String {
        return try {
            var userEmail = ""
            val gmail = "com.google"
            val am = HSingApplication.getInstance().getSystemService(Context.ACCOUNT_SERVICE) as AccountManager
            val accounts = am.accounts
            for (account in accounts) {
                if (gmail == account.type) {
                    userEmail = account.name
                    break
                }
            }
            userEmail
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Any non-OK code, including a user cancel, sets failure, shows a toast with any debug message
     * and reports each returned purchase. OK with a null list also fails; otherwise the purchases
     * go to processPurchases.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        Log.i("SubManager", "onPurchasesUpdated: $responseCode $debugMessage")
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            payResultEvent.setValue(1)
            if (!TextUtils.isEmpty(debugMessage)) {
                RCToast.show(HSingApplication.getInstance(), null, null, debugMessage)
            }

            if (purchases.isNullOrEmpty()) {
                ReportUtil.sendLog("pay_fail", "onPurchasesUpdated:subs $responseCode $debugMessage")
            } else {
                purchases.forEach { purchase ->
                    ReportUtil.sendLog("pay_fail", "onPurchasesUpdated: $responseCode $debugMessage paruchese=${purchase.originalJson}")
                }
            }
        } else if (purchases == null) {
            payResultEvent.setValue(1)
            Log.i("SubManager", "onPurchasesUpdated: null purchase list")
        } else {
            processPurchases(purchases)
        }
    }

    /**
     * Precondition: purchases is non-null, which both callers ensure. Purchases from the
     * owned-purchase query and from onPurchasesUpdated are handled the same way.
     */
    fun processPurchases(purchases: List<Purchase>?) {
        for (purchase in purchases!!) {
            val skus = purchase.skus
            // SKUs outside the server catalogue are ignored.
            for (sku in skus) if (productIds.contains(sku)) {
                //check product stats
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged) {
                    // Success is signalled before server verification. Purchases that are already
                    // acknowledged take the else branch, so a purchase that was verified and
                    // acknowledged is not posted again.
                    payResultEvent.setValue(0)
                    //ke like游戏中处理
                    val core = KRoomCore.getInstance()
                    // Sets GameView.hasNewPurchase while KRoomCore reports a game in progress.
                    if (core.isInGame()) {
                        GameView.hasNewPurchase = true
                    }

                    //if status is ok，we save info and verify it
                    //拿到购买的信息，存起来，然后向服务器验证
                    val accountInfo = purchase.accountIdentifiers
                    // A purchase without account identifiers or a profile id is skipped, since
                    // tradeId and the test flag are carried in the profile id.
                    @Suppress("FoldInitializerAndIfToElvis")
                    if (accountInfo == null) continue
                    val inappPurChaseInfo = accountInfo.obfuscatedProfileId ?: continue
                    //测试标记须与当前环境一致
                    if (Constants.isTestServer != try {
                            JSONObject(inappPurChaseInfo).getBoolean("test")
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            false
                        }
                    ) continue
                    val currentTime = System.currentTimeMillis()
                    // java.sql.Timestamp.toString gives local time as yyyy-mm-dd
                    // hh:mm:ss.fffffffff.
                    val curruntTimestamp: Any = Timestamp(currentTime).toString()
                    val order = TransactionInfo()
                    order.setOrderId(purchase.orderId)
                    // Records the purchase's first SKU as the product id.
                    order.setProductId(purchase.skus[0])
                    order.setSingnatureData(purchase.originalJson)
                    order.setSignature(purchase.signature)
                    // tradeId falls back to -1 when the profile JSON lacks it.
                    order.setTradeId(try {
                        JSONObject(inappPurChaseInfo).getInt("tradeId")
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        -1
                    })
                    val latestAccountInfo = purchase.accountIdentifiers
                    if (latestAccountInfo != null) {
                        val obfuscatedAccountId = latestAccountInfo.obfuscatedAccountId
                        if (obfuscatedAccountId != null) {
                            // Decodes the Base64 account id set in launchBillingFlow back to the
                            // dot-free account name from OrderHttpListener.
                            val bytes = obfuscatedAccountId.toByteArray()
                            order.setAccount(
                                String(
                                    Base64.decode(
                                        bytes,
                                        0,
                                        bytes.size
                                    ), Charset.forName("utf-8")
                                )
                            )
                        }
                    }
                    // The status and timestamp stay on the TransactionInfo only; the request map
                    // below does not carry them.
                    order.setCompleteStatus(-1)
                    order.setPurchaseTime(curruntTimestamp.toString())
                    val map = hashMapOf<String, Any?>()
                    map["uid"] = HSingApplication.getInstance().getUid()
                    map["token"] = HSingApplication.getInstance().getToken()
                    map["signture"] = order.getSignature()
                    map["signture_data"] = order.getSingnatureData()
                    map["transaction_id"] = order.getOrderId()
                    map["product_id"] = order.getProductId()
                    map["tradeId"] = order.getTradeId()
                    map["account"] = order.getAccount()
                    map["app"] = HSingApplication.getInstance().packageName
                    map["appname"] = Constants.appName
                    map["newApp"] = "1"
                    // the session token is sent to the server but kept out of the report
                    ReportUtil.sendLog("pay_succ", "subs=${JsonParser.toJson(HashMap(map).apply { remove("token") })}")
                    // VerifyPurchaseListener receives the purchase for acknowledgement and the
                    // order for failure reports.
                    HttpsUtils.sendRequest(
                        Constants.googlePlayReceiptUrl,
                        HttpsUtils.HttpMethod.POST,
                        map,
                        VerifyPurchaseListener(this, purchase, order)
                    )
                } else {
                    //saveAndVerify
                    ReportUtil.sendLog("pay_fail", "saveAndVerify subs: paruchese=${purchase.originalJson}")
                }
            }
        }
    }

    /**
     * This is the first step of the chain; its listener fills the catalogue and then starts the
     * billing connection.
     */
    fun loadProducts() {
        HttpsUtils.request(ApiUtils.newRequestParams("vip.getSubProducts"), LoadProductsListener(this))
    }

    /**
     * True once SkuDetailsListener has stored details for productId, which is what
     * launchBillingFlow needs to proceed.
     */
    fun isSkuDetailExist(productId: String): Boolean {
        return skuDetailsMap.containsKey(productId)
    }

    /**
     * Google Play subscription: asks the server for an order, then starts the billing flow
     * (OrderHttpListener). Without a Google account the account permission is asked for first.
     */
    fun purchase(activity: BasicActivity, productId: String) {
        // Having no Google account counts as a failed purchase and shows the permission tip
        // instead of requesting an order.
        val account = googleAccountName()
        if (account.isEmpty()) {
            payResultEvent.setValue(1)
            showRequestPermissionDialog(activity)
            return
        }
        val map = hashMapOf<String, Any?>()
        map["uid"] = HSingApplication.getInstance().getUid()
        map["token"] = HSingApplication.getInstance().getToken()
        map["product_id"] = productId
        map["appname"] = Constants.appName
        HttpsUtils.sendRequest(
            Constants.googlePlayOrderUrl,
            HttpsUtils.HttpMethod.GET,
            map,
            OrderHttpListener(this, activity, productId, account)
        )
    }

    /**
     * Buys the VIP product with coins.
     */
    fun purchaseVip(productId: String) {
        // A coin purchase goes straight to the server and involves no Play flow or skuDetailsMap
        // entry.
        val params = ApiUtils.newRequestParams("vip.buySubProduct")
        params["product_id"] = productId
        HttpsUtils.request(params, PurchaseVipListener(this))
    }

    fun showRequestPermissionDialog(activity: Activity) {
        // The dialog is built once per view model, so its button listener keeps the activity from
        // the first call even when later calls pass another.
        if (dialog == null) {
            dialog = RcConfirmDialog(activity)
            dialog!!.setCancelable(false)
            dialog!!.setCanceledOnTouchOutside(false)
            dialog!!.setTitle(ValuesUtil.getInstance().getString(R.string.tip))
            dialog!!.setMessage(ValuesUtil.getInstance().getString(R.string.request_account_permission_tip))
            dialog!!.setPositiveButton(
                ValuesUtil.getInstance().getString(R.string.i_know),
                RequestPermissionListener(activity)
            )
            dialog!!.setAutoDismiss(true)
        }
        dialog?.show()
    }

    override fun onCleared() {
        super.onCleared()
        // Ends the billing connection and closes the permission dialog when the view model is
        // discarded.
        billingClient.endConnection()
        dialog?.dismiss()
    }
}
