/*
 * A test screen that buys a consumable "coin" item through IabHelper and then asks the server to
 * credit it. A button click sends a CreateOrder GET, and a returned orderId starts billing setup.
 * Setup then queries inventory. An item already owned goes straight to grantCoins; otherwise the
 * purchase flow runs, and a successful purchase is consumed before grantCoins. The fields skuType,
 * orderId, purchaseToken and billingHelper are written by earlier steps and read by later
 * callbacks, so the steps must run in this order. onActivityResult hands purchase results back to
 * the helper.
 */
package com.quavovo.hsing.pay.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

    /**
     * Set to "coin" in startBilling and compared with the product ID in the purchase and consume
     * callbacks.
     */
    private String skuType;
    /**
     * Taken from the CreateOrder response; sent as the purchase payload string and again in the
     * GrantCoin request.
     */
    private int orderId;
    private String purchaseToken;

    /**
     * Stays null until startBilling runs, which is why onActivityResult checks it before
     * delegating.
     */
    private IabHelper billingHelper = null;
    /**
     * Created once per activity instance and passed by reference to each async helper call.
     */
    private IabHelper.QueryInventoryFinishedListener queryInventoryListener = new QueryFinished();
    private IabHelper.OnIabPurchaseFinishedListener purchaseListener = new PurchaseFinished();
    private IabHelper.OnConsumeFinishedListener consumeListener = new ConsumeFinished();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button button = new Button (this);
        button.setText("請點擊測試付費o(∩_∩)o ");
        setContentView(button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The query string is built by appends: action goes first because it carries the
                // "?", and the later parameters start with "&".
                StringBuffer sb = new StringBuffer(Constants.indexPhpUrl);
                String token = "&token=" + HSingApplication.getInstance().getToken();
                String uid = "&uid=" + HSingApplication.getInstance().getUid();
                sb.append("?action=CreateOrder");
                sb.append(uid);
                sb.append(token);
                sb.append("&product=coin");
                HttpsUtils.sendRequest(sb.toString(), "CreateOrder", HttpsUtils.HttpMethod.GET, null, new HttpsUtils.OnHttpsRequestListener<String>() {
                    @Override
                    public void onResult(int result, String entity, int tag, Object object) {
                        if (entity != null) {
                            try {
                                JSONObject json = new JSONObject(entity);
                                JSONObject response_status = json.getJSONObject("response_status");
                                // Success means HTTP 200 and a response_status with no "code" key;
                                // any other case ends silently. A missing response_status or
                                // response_data throws a JSONException, which is caught below.
                                if (result == 200 && !response_status.has("code")) {
                                    JSONObject dataJson = json.getJSONObject("response_data");
                                    // Without an orderId, billing is never started.
                                    if (dataJson.has("orderId")) {
                                        orderId = dataJson.getInt("orderId");
                                        startBilling();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, 0, null);
            }
        });
    }
    /**
     * Each call builds a new helper, replacing any earlier one.
     */
    private void startBilling() {
        skuType = "coin";
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

        // Create the helper, passing it our context and the public key to
        // verify signatures with
        billingHelper = new IabHelper(this, base64EncodedPublicKey);
        Log.i("IAB", "Starting setup.");
        billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                Log.i("IAB", "Setup finished.");
                // On a failed setup the user sees a toast and the chain stops, so no inventory
                // query is made.
                if (!result.isSuccess()) {
                    // There was a problem setting up billing.
                    Log.i("IAB",
                            "Problem setting up in-app billing: " + result);
                    RCToast.show(MainActivity.this, "無法鏈接電子市場");
                    return;
                }

                // IAB is fully set up. Now, let's get an inventory of stuff we
                // own.
                Log.i("IAB", "Setup successful. Querying inventory.");
                billingHelper.queryInventoryAsync(queryInventoryListener);
            }
        });
    }
    // Listener that's called when we finish querying the items and
    // subscriptions we own
    private class QueryFinished implements IabHelper.QueryInventoryFinishedListener {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.i("IAB", "Query inventory finished. orderid is " + orderId);

            // Is it a failure?
            if (result.isFailure()) {
                Log.i("IAB", "Failed to query inventory: " + result);
                return;
            }

            Log.i("IAB", "Query inventory was successful.");
            // True when the inventory still holds a "coin" purchase, for example one bought
            // earlier that was never consumed.
            boolean inventory_premium = inventory.hasPurchase(skuType);

            Log.i("IAB", "User is " + (inventory_premium ? "PREMIUM" : "NOT PREMIUM"));
            // The owned branch credits coins without consuming here. The other branch uses request
            // code 10001, which comes back through onActivityResult, and sends orderId as a string
            // payload.
            if (inventory_premium) {
                grantCoins();
            } else {
                // 還沒消費 , 繼續完成消費籌程
                billingHelper.launchPurchaseFlow(MainActivity.this, skuType, 10001, purchaseListener, orderId + "");
            }

            Log.i("IAB", "Initial inventory query finished; enabling main UI.");
        }
    }
    private class PurchaseFinished implements IabHelper.OnIabPurchaseFinishedListener {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.i("IAB", "Purchase finished: " + result
                    + ", purchase: " + purchase);

            if (result.isFailure()) {
                // Handle error
                Log.i("IAB", "Error purchasing: " + result);
                return;
            }
            Log.i("IAB", "Purchase successful.");

            // Only a purchase of the expected product is consumed; any other product ends the
            // chain here.
            if (purchase.getProductId().equals(skuType)) {
                Log.i("IAB", "Purchase is premium upgrade. Congratulating user.");
                Log.i("IAB", "Thank you for upgrading to premium!");

                // 消費
                billingHelper.consumeAsync(purchase, consumeListener);
            }
        }
    }
    private class ConsumeFinished implements IabHelper.OnConsumeFinishedListener {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.i("IAB", "Consumption finished. Purchase: " + purchase
                    + ", result: " + result);

            // The token is stored before grantCoins because grantCoins reads it from the field.
            if (result.isSuccess()) {
                if (purchase.getProductId().equals(skuType)) {
                    purchaseToken = purchase.getToken();
                    grantCoins();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("IAB", "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // Pass on the activity result to the helper for handling
        if (billingHelper == null)	return;
        // handleActivityResult returns true when the helper handled the result; anything else goes
        // to the default Activity handling.
        if(!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            Log.i("IAB", "onActivityResult handled by IABUtil.");
        }
    }


    private void grantCoins() {
        // The token is masked in the log, so only whether it is set is visible.
        Log.i("IAB", "purchaseSuccessIab , mPurchaseToken: " + (purchaseToken == null ? null : "***")
                + " , mOrderId: " + orderId);
        StringBuffer sb = new StringBuffer(Constants.indexPhpUrl);
        String token = "&token=" + HSingApplication.getInstance().getToken();
        String uid = "&uid=" + HSingApplication.getInstance().getUid();
        sb.append("?action=GrantCoin");
        sb.append(uid);
        sb.append(token);
        sb.append("&purchaseToken=").append(purchaseToken);
        sb.append("&orderId=").append(orderId);
        // The callback ignores the result code and the body apart from logging, so the success
        // toast appears for any response.
        HttpsUtils.sendRequest(sb.toString(), "purchaseSuccessIab", HttpsUtils.HttpMethod.GET, null, new HttpsUtils.OnHttpsRequestListener<String>() {
            @Override
            public void onResult(int result, String entity, int tag, Object object) {
                Log.i("TEST", "GrantCoin : " + entity);
                RCToast.show(getApplicationContext(),  "付費成功");
            }
        }, 0, null);
    }

}
