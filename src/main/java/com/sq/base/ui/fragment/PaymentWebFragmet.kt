/*
 * Shows a web page for buying coin products and connects the page's JavaScript to a
 * PaymentManager. The page calls onGetProductList or onPayProduct on the JS interface, and these
 * switch to the UI thread to drive the manager. The manager answers through this fragment's
 * callbacks: onProductsLoaded turns the products into JSON and passes them to the page's
 * finishProductList. The manager is created and registered in onAttach and unregistered and
 * disconnected in onDestroyView.
 */
package com.sq.base.ui.fragment

import android.content.Context
import android.content.Intent
import android.webkit.JavascriptInterface
import com.sq.view.SqWebView
import com.sq.view.SqWebView11
import com.sq.view.SqWebView8
import com.quavovo.hsing.activity.BasicActivity
import com.quavovo.hsing.model.CoinProduct
import com.quavovo.hsing.utils.PaymentManager
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.ViewUtil
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class PaymentWebFragmet: BaseWebFragment(), PaymentManager.IPaymentCallback {
    lateinit var mPaymentManager: PaymentManager

    override fun onFragmentShow() {
        // Each time the fragment is shown, a SqWebView11 built with the refreshBean() call is
        // posted to the web view; this is skipped while the view is null.
        webView?.run { post(SqWebView11(this, "javascript:refreshBean()")) }
        val bundle = arguments
        // No arguments gives null and a missing key gives DEFAULT_FROM (0), so only a positive
        // param_from is recorded.
        val from = bundle?.getInt("param_from", DEFAULT_FROM)
        if (from != null && from > 0) {
            ReportUtil.recordClick(from)
        }
    }

    override fun reportPageView() {
        ReportUtil.recordClick(133)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The manager sees each result first, and only results it does not handle reach super.
        val isActivityResultHandled = mPaymentManager.handleActivityResult(requestCode, resultCode, data)
        if (!isActivityResultHandled) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Because the manager is lateinit and only created here, any use of mPaymentManager before
        // onAttach throws.
        mPaymentManager = PaymentManager()
        mPaymentManager.addCallback(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mPaymentManager.removeCallback(this)
        mPaymentManager.disconnect()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun createJSInterface(webView: SqWebView?): SqWebView.WebJSInterface {
        return WebJSInterface(webView)
    }

    override fun onSetupFinished() {
    }

    override fun onProductsLoaded(productList: ArrayList<CoinProduct>?) {
        webView!!.post(SqWebView8(webView!!))
        // A null product list still yields an empty array, so the page receives '[]'.
        val jsonArray = JSONArray()
        if (productList != null) {
            for (product in productList) {
                val jo = JSONObject()
                // If a put fails, the error is only printed, and the possibly partial object is
                // still added to the array.
                try {
                    jo.put("productId", product.mProductId)
                    jo.put("productName", product.mProductName)
                    jo.put("price", product.mProductPrice)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                jsonArray.put(jo)
            }
        }
        // Escape for embedding inside a single-quoted JS string literal
        val escapedJson = jsonArray.toString().replace("\\", "\\\\").replace("'", "\\'")
        // A product named O'Neil ends up as O\'Neil inside javascript:finishProductList('[...]').
        // Backslashes are doubled first so the backslashes added before quotes are not doubled
        // again.
        webView?.run { evaluateScript(StringBuilder("javascript:finishProductList('").append(escapedJson).append("')").toString()) }
    }

    override fun onPurchaseSucceeded() {
    }

    /**
     * JavascriptInterface methods are not called on the UI thread, so any work on the manager or
     * the activity is moved there with runOnUiThread.
     */
    inner class WebJSInterface(webView: SqWebView?): SqWebView.WebJSInterface(webView) {
        @JavascriptInterface
        override fun getStatusBarHeight(): Int {
            if (!isActive) return 0
            // in page pixels: the bar's height divided by the page's zoom
            val scale = webView.currentScale
            val height = ViewUtil.getStatusBarHeight(activity!!)
            // For example, a height of 72 at scale 2.0 gives 36, and a scale of 0 or below returns
            // the raw height.
            return if (scale > 0) (height / scale).toInt() else height
        }

        @JavascriptInterface
        fun onGetProductList() {
            if (!isActive) return
            activity!!.runOnUiThread { mPaymentManager.loadProducts() }
        }

        @JavascriptInterface
        fun onPayProduct(productId: String) {
            // The click is recorded before the isActive check, so it counts even when the purchase
            // is then ignored.
            ReportUtil.recordClick(134)
            if (!isActive) return
            activity!!.runOnUiThread { mPaymentManager.purchase(activity!!, productId) }
        }

        @JavascriptInterface
        override fun setFullScreen(state: Boolean) {
            // super runs even when the fragment is inactive. The host must be a BasicActivity or
            // null, otherwise the cast throws.
            super.setFullScreen(state)
            if (!isActive) return
            (activity as BasicActivity?)?.setStatusBarVisible(!state)
        }

    }

    companion object {
        const val DEFAULT_FROM = 0
    }
}
