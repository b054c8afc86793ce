/*
 * Drives Google Play in-app coin purchases together with the app's server. loadProducts fetches
 * the product list, sorts it by coin count into products and productIds, and only then calls
 * setupHelper, which connects IabHelper and queries the inventory; that query fills in names and
 * prices and sends any owned purchase for verification. purchase first asks the server for an
 * order, then launches the Play purchase flow with the tradeId and uid as payload; each finished
 * purchase is sent to the server, and it is consumed only when the server reports success.
 * Registered IPaymentCallback listeners hear of setup, loaded products and successful purchases,
 * and the host Activity must pass its results to handleActivityResult for a purchase flow to
 * finish.
 */
package com.quavovo.hsing.utils;

import android.app.Activity;
import android.content.Intent;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.CoinProduct;
import com.quavovo.hsing.model.TransactionInfo;
import com.quavovo.hsing.pay.util.IabHelper;
import com.quavovo.hsing.pay.util.IabResult;
import com.quavovo.hsing.pay.util.Inventory;
import com.quavovo.hsing.pay.util.Purchase;
import com.quavovo.hsing.pay.util.SkuDetails;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Play支付相关类
 */
public class PaymentManager {
	
	/** 支付接口 */
	private IabHelper helper;
	/** 查询商品列表回调 */
	private IabHelper.QueryInventoryFinishedListener queryListener = new QueryFinished();
	/** 支付回调 */
	private IabHelper.OnIabPurchaseFinishedListener purchaseListener = new PurchaseFinished();
	/** 确认购买回调 */
	private IabHelper.OnConsumeFinishedListener consumeListener = new ConsumeFinished();
	/** 充值商品列表 */
	private ArrayList<CoinProduct> products = new ArrayList<CoinProduct>();
	/** 商品id列表 */
	private ArrayList<String> productIds = new ArrayList<String>();
	
	/** 回调列表 */
	private ArrayList<IPaymentCallback> callbacks = new ArrayList<IPaymentCallback>();
	
	/**
	 * Listeners are called from inside the network and IabHelper callbacks of this class;
	 * onProductsLoaded gets null when billing setup fails, and otherwise the shared products field
	 * itself rather than a copy.
	 */
	public interface IPaymentCallback {
		
		/**
		 * 支付初始化完成回调
		 */
		public void onSetupFinished();
		
		/**
		 * 服务器获取到商品列表后回调
		 * @param products 商品列表
		 */
		public void onProductsLoaded(ArrayList<CoinProduct> products);
		
		/**
		 * 购买操作成功的回调
		 */
		public void onPurchaseSucceeded();
	}
	
	/**
	 * 断开google play支付连接
	 */
	public void disconnect() {
		// helper is set to null even when dispose throws, so afterwards handleActivityResult
		// returns false and a late inventory result is ignored by QueryFinished.
		if (helper != null) {
			try {
				helper.dispose();
			} catch (Exception e) {
				e.printStackTrace();
			}
			helper = null;
		}
	}
	
	/**
	 * 添加回调
	 * @param iPaymentCallback 回调
	 */
	public void addCallback(IPaymentCallback iPaymentCallback) {
		// Adding the same listener twice is ignored, so each registered listener is called once
		// per event.
		if (!callbacks.contains(iPaymentCallback)) {
			callbacks.add(iPaymentCallback);
		}
	}
	
	/**
	 * 移除回调
	 * @param iPaymentCallback 回调
	 */
	public void removeCallback(IPaymentCallback iPaymentCallback) {
		// Removing a listener that was never added changes nothing.
		callbacks.remove(iPaymentCallback);
	}
	
	/**
	 * 将{@link android.app.Activity#onActivityResult}的回调传给支付<br/>
	 * 根据返回值，调用者再决定是否继续进行响应的回调处理
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns false before setupHelper has run or after disconnect; otherwise the answer comes
		// from IabHelper.
		return helper == null ? false : helper.handleActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 发送交易完成信号给服务器验证
	 * @param transactionInfo
	 * @param purchase
	 */
	private void verifyPurchase(final TransactionInfo transactionInfo, final Purchase purchase) {
		// The server gets the Play signature, signed data and order id together with the session
		// uid and token and the tradeId read from the purchase payload, which is -1 when that
		// payload could not be parsed.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uid", HSingApplication.getInstance().getUid());
		params.put("token", HSingApplication.getInstance().getToken());
		params.put("signture", transactionInfo.getSignature());
		params.put("signture_data", transactionInfo.getSingnatureData());
		params.put("transaction_id", transactionInfo.getOrderId());
		params.put("product_id", transactionInfo.getProductId());
		params.put("tradeId", transactionInfo.getTradeId());
		params.put("appname", Constants.appName);
		HttpsUtils.sendRequest(Constants.googlePlayReceiptUrl, "URL_VERIFY_GOOGLE_PAY", HttpsUtils.HttpMethod.POST, params,
				new HttpsUtils.OnHttpsRequestListener<String>() {
					
					@Override
					public void onResult(int resultCode, String msg, int id, Object obj) {
						// errorCode in the failure log is 1 when resultCode is 0, 2 for any other
						// non-200 code, and 3 when a 200 reply did not report complete_status 1.
						int errorCode = 0;
						String errMsg = msg;
						if (resultCode == 200) {
							int complete_status = -1;
							try {
								JSONObject jobj = new JSONObject(msg);
								if (jobj.has("response_data")) {
									jobj = jobj.getJSONObject("response_data");
									if (jobj.has("complete_status")) {
										complete_status = jobj.getInt("complete_status");
									}
									// Only status 1 returns here. Statuses 0, 2 and 4 show their
									// own toast and then fall through to the failure path, and any
									// other value, or a reply without response_data, reaches it
									// with no extra toast; for example status 2 shows
									// buy_no_product, then buy_in_failure, and logs errorCode 3.
									switch (complete_status) {
									case 1:
										// 购买成功
										RCToast.show(HSingApplication.getInstance(), R.string.buy_in_success);
										for (IPaymentCallback iPaymentCallback : callbacks) {
											iPaymentCallback.onPurchaseSucceeded();
										}
										// 确认订单
										if (!helper.isDisposed()) {
											helper.consumeAsync(purchase, consumeListener);
										}
										// Returning skips the failure toast and the log below.
										return;
									case 0:
										RCToast.show(HSingApplication.getInstance(), R.string.buy_in_failure);
										break;
									case 2:
										RCToast.show(HSingApplication.getInstance(), R.string.buy_no_product);
										break;
									case 4:
										RCToast.show(HSingApplication.getInstance(), R.string.buy_no_price);
										break;
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							errorCode = 3;
							errMsg = "server(" + msg + ")";
						} else {
							if (resultCode == 0) {
								errorCode = 1;
							} else {
								errorCode = 2;
								errMsg = "http(" + resultCode + ")";
							}
						}
						// Every failed verification ends here with buy_in_failure, after any
						// status-specific toast, and logs the request's fields except appname.
						RCToast.show(HSingApplication.getInstance(), R.string.buy_in_failure);
						// 校验失败，发送log到服务器
						JSONObject json = new JSONObject();
						try {
							json.put("uid", HSingApplication.getInstance().getUid());
							json.put("token", HSingApplication.getInstance().getToken());
							json.put("signture", transactionInfo.getSignature());
							json.put("signture_data", transactionInfo.getSingnatureData());
							json.put("transaction_id", transactionInfo.getOrderId());
							json.put("product_id", transactionInfo.getProductId());
							json.put("tradeId", transactionInfo.getTradeId());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						ReportUtil.sendLog(
								"receipt_verify_fail_android",
								"getReceipt, errorCode:" + errorCode + ", errMsg:" + errMsg + ", info:" + json.toString());
					}
				}, 0, null);
	}
	
	/**
	 * 从服务器获取商品列表数据
	 */
	public void loadProducts() {
		// The request has no parameters. The reply is a JSON object keyed by product id, each
		// value optionally holding a coins count; a non-200 reply or unparsable JSON leaves
		// products unchanged and never reaches setupHelper, so listeners hear nothing.
		HttpsUtils.sendRequest(Constants.googlePlayProductListUrl, "URL_PRODUCT_LIST", HttpsUtils.HttpMethod.POST, null,
				new HttpsUtils.OnHttpsRequestListener<String>() {
					
					@Override
					public void onResult(int resultCode, String msg, int id, Object obj) {
						if (resultCode == 200) {
							try {
								JSONObject jobj = new JSONObject(msg);
								ArrayList<Integer> coins = new ArrayList<Integer>();
								ArrayList<CoinProduct> tmpProducts = new ArrayList<CoinProduct>();
								
								Iterator<String> keys = jobj.keys();
								while (keys.hasNext()) {
									CoinProduct product = new CoinProduct();
									String key = keys.next();
									product.mProductId = key;
									if (jobj.get(key) instanceof JSONObject) {
										JSONObject jsonData = (JSONObject)jobj.get(key);
										// A product whose value is not an object or lacks coins
										// adds no count to coins.
										if (jsonData.has("coins")) {
											product.mCount = jsonData.getInt("coins");
											coins.add(product.mCount);
										}
									}
									tmpProducts.add(product);
								}
								// Sorting the counts and then taking, for each count, the first
								// remaining product with that count orders products by ascending
								// coins; removing each match lets equal counts map to different
								// products, so coins 500, 100, 100 give the order 100, 100, 500.
								Collections.sort(coins);
								// products and productIds are rebuilt in the same loop so that
								// index i of one matches index i of the other, which QueryFinished
								// relies on when copying prices.
								products.clear();
								productIds.clear();
								for (int i = 0; i < coins.size(); i++) {
									for (int j = 0; j < tmpProducts.size(); j++) {
										if (tmpProducts.get(j).mCount == coins.get(i)) {
											products.add(tmpProducts.get(j));
											productIds.add(tmpProducts.get(j).mProductId);
											tmpProducts.remove(j);
											// Setting j to the list size ends the inner loop after
											// the first match.
											j = tmpProducts.size();
										}
									}
								}
								// Billing is set up only after the ids are known, because the
								// inventory query asks Play for details of productIds.
								setupHelper();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, 0, null);
	}
	
	/**
	 * 初始化google play支付接口
	 */
	public void setupHelper() {
		String key = HSingApplication.getStringRes(R.string.google_public_key);
		
		// Each call replaces helper with a new instance built from the public key resource.
		helper = new IabHelper(HSingApplication.getInstance(), key);
		helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				// On failure listeners get onProductsLoaded(null) and never onSetupFinished.
				if (!result.isSuccess()) {
					for (IPaymentCallback iPaymentCallback : callbacks) {
						iPaymentCallback.onProductsLoaded(null);
					}
					return;
				}
				// helper may have been cleared or disposed by disconnect while setup was running.
				if (helper == null || helper.isDisposed()) {
					return;
				}
				
				// IAB is fully set up. Now, let's get an inventory of stuff we own.
				helper.queryInventoryAsync(true, productIds, queryListener);
				// onSetupFinished is called right after the query is started, without waiting for
				// its result.
				for (IPaymentCallback iPaymentCallback : callbacks) {
					iPaymentCallback.onSetupFinished();
				}
			}
		});
	}
	
	/**
	 * 构建订单附加数据（tradeId和uid），uid无效时返回null
	 * @param tradeId
	 * @return
	 */
	private JSONObject buildOrderParams(int tradeId) {
		// Falls back to the current user info when the application's uid is not positive; returns
		// null when neither gives a positive uid, which makes requestOrderAndBuy stop without
		// launching the flow.
		JSONObject obj = new JSONObject();
		try {
			obj.put("tradeId", tradeId);
			int uid = HSingApplication.getInstance().getUid();
			if (uid <= 0) {
				uid = NewUserInfoUtil.getInstance().getCurrentUserInfo().getUid();
			}
			if (uid <= 0) {
				return null;
			}
			obj.put("uid", uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If a put throws, the partly filled object is still returned.
		return obj;
	}
	
	/**
	 * 解析交易id，失败返回-1
	 * @param src
	 * @return
	 */
	private int parseTradeId(String src) {
		// -1 is the value sent to the server when the payload is not JSON or has no integer
		// "tradeId".
		int tradeId = -1;
		try {
			JSONObject obj = new JSONObject(src);
			tradeId = obj.getInt("tradeId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tradeId;
	}
	
	/**
	 * <p>
	 * 购买商品<br/>
	 * 从服务器获取订单号<br/>
	 * 留出一个get参数"appname"<br/>
	 * 启动支付{@link com.quavovo.hsing.pay.util.IabHelper#launchPurchaseFlow}<br/>
	 * 在成功获取支付信息后发送服务器验证<br/>
	 * 验证成功后调用{@link com.quavovo.hsing.pay.util.IabHelper#consumeAsync}
	 * </p>
	 * @param activity 启动支付的Activity
	 * @param productId 商品id
	 */
	public void purchase(Activity activity, String productId) {
		// The purchase continues asynchronously in the order request's callback.
		requestOrderAndBuy(activity, productId);
	}
	
	/**
	 * <p>
	 * 从服务器获取订单号<br/>
	 * 留出一个get参数"appname"<br/>
	 * </p>
	 * @param activity 启动支付页面的Activity
	 * @param productId 商品id
	 */
	private void requestOrderAndBuy(final Activity activity, final String productId) {
		// The progress dialog is dismissed first thing in the reply callback, so it closes even
		// when the Activity has gone.
		RcProgressDialog.show(activity);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uid", HSingApplication.getInstance().getUid());
		params.put("token", HSingApplication.getInstance().getToken());
		params.put("product_id", productId);
		params.put("appname", Constants.appName);
		HttpsUtils.sendRequest(Constants.googlePlayOrderUrl, "URL_GET_ORDER", HttpsUtils.HttpMethod.GET, params,
				new HttpsUtils.OnHttpsRequestListener<String>() {
					
					@Override
					public void onResult(int resultCode, String msg, int id, Object obj) {
						RcProgressDialog.dismiss();
						// Nothing is launched if the Activity finished while the order was being
						// requested.
						if (activity == null || activity.isFinishing()) {
							return;
						}
						if (resultCode == 200) {
							try {
								JSONObject jobj = new JSONObject(msg);
								jobj = JSONUtil.getObjectData(jobj);
								// remoteUid and tId default to 0 when the data object or the key
								// is missing.
								int remoteUid = jobj != null && jobj.has("uid") ? jobj.optInt("uid") : 0;
								int tId = jobj != null && jobj.has("tradeId") ? jobj.optInt("tradeId") : 0;
								// The tradeId and uid travel as the purchase payload, and
								// parseTradeId reads "tradeId" back from it when the purchase is
								// verified.
								jobj = buildOrderParams(tId);
								if (jobj == null) {
									return;
								}
								// The flow starts only when the server's uid equals the session
								// uid; a mismatch, like a null payload, ends the purchase with no
								// toast.
								if (remoteUid == HSingApplication.getInstance().getUid()) {
									try {
										if (!helper.isDisposed()) {
											// The purchase result comes back under request code
											// 10001 through handleActivityResult, carrying the
											// tradeId and uid string as developer payload.
											helper.launchPurchaseFlow(activity, productId, 10001, purchaseListener, jobj.toString());
										}
									} catch (Exception e) {
										e.printStackTrace();
										RCToast.show(HSingApplication.getInstance(), R.string.connect_google_play_failed);
									}
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						} else {
							RCToast.show(HSingApplication.getInstance(), "net error(" + resultCode + ")");
							ReportUtil.sendLog("pay_fail", "getOrder, net error, code " + resultCode);
						}
					}
				}, 0, null);
	}
	
	/**
	 * Builds the TransactionInfo for verifyPurchase; completeStatus starts at -1 and purchaseTime
	 * is the local clock when the purchase is handled, not when Play recorded it.
	 */
	private void handlePurchase(Purchase purchase) {
		if (purchase == null) {
			return;
		}
		// 设置交易本地信息
		long tsLong = System.currentTimeMillis();
		Timestamp ts = new Timestamp(tsLong);
		TransactionInfo info = new TransactionInfo();
		info.setOrderId(purchase.getOrderId());
		info.setProductId(purchase.getProductId());
		info.setSingnatureData(purchase.getSignatureData());
		info.setSignature(purchase.getSignature());
		info.setTradeId(parseTradeId(purchase.getDeveloperPayload()));
		info.setCompleteStatus(-1);
		info.setPurchaseTime(ts.toString());
		// 发送交易至后台验证
		verifyPurchase(info, purchase);
	}
	
	// Listener that's called when we finish querying the items and subscriptions we have
	private class QueryFinished implements IabHelper.QueryInventoryFinishedListener {
		/**
		 * Owned purchases are handled before prices are copied, so a purchase not yet consumed is
		 * verified again every time billing is set up.
		 */
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			if (helper == null) {
				return;
			}
			if (result.isFailure()) {
				return;
			}
			
			// 处理已购买但未确认的商品
			ArrayList<String> allPurchases = inventory.getAllOwnedSkus();
			if (allPurchases != null) {
				for (int i = 0; i < allPurchases.size(); i++) {
					Purchase purchase = inventory.getPurchase(allPurchases.get(i));
					handlePurchase(purchase);
				}
			}
			// Ids for which Play returns no details keep whatever name and price their product
			// already had.
			for (int i = 0; i < productIds.size(); i++) {
				SkuDetails detail = inventory.getSkuDetails(productIds.get(i));
				if (detail != null) {
					products.get(i).mProductName = detail.getDescription();
					products.get(i).mProductPrice = detail.getPrice();
				}
			}
			// Listeners get the products list even when some or all prices are missing.
			for (IPaymentCallback iPaymentCallback : callbacks) {
				iPaymentCallback.onProductsLoaded(products);
			}
		}
	}
	
	/** 购买完成的回调 */
	private class PurchaseFinished implements IabHelper.OnIabPurchaseFinishedListener {
		/**
		 * A failed or cancelled flow shows Play's message and logs it; success goes through the
		 * same handlePurchase path as owned purchases found by the inventory query.
		 */
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			String msg = "Purchase finished: " + result + ", purchase: " + purchase;
			if (result.isFailure()) {
				RCToast.show(HSingApplication.getInstance(), result.getMessage());
				ReportUtil.sendLog("pay_fail", "google play, result failed, msg " + result.getMessage());
				return;
			}
			handlePurchase(purchase);
		}
	}
	
	/** 确认购买的回调 */
	private class ConsumeFinished implements IabHelper.OnConsumeFinishedListener {
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			result.isSuccess();
		}
	}

}
