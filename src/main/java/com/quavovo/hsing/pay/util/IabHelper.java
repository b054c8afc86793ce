/*
 * Wraps Google Play's billing client for one-time in-app products and turns its answers into
 * IabResult, Purchase and Inventory objects. The constructor builds the client and startSetup
 * connects it; the query, purchase and consume calls need that connection. A purchase started by
 * launchPurchaseFlow ends in onPurchasesUpdated, which the client calls because this object is its
 * listener; the two share the pending purchaseListener. verify checks each purchase against the
 * constructor's key before it is added to an inventory or reported as a success.
 */
package com.quavovo.hsing.pay.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

/**
 * In-app products through Google Play's billing library: setup, inventory query, purchase flow and
 * consumption, each reported to its listener. Purchases whose signature does not match the app's
 * public key are reported as failed. Without Google Play on the device setup fails.
 */
public class IabHelper implements PurchasesUpdatedListener {
    /** The purchase's signature does not match the app's public key. */
    public static final int VERIFICATION_FAILED = -1003;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    /**
     * The inventory comes even on failure: empty if the purchase query failed, holding the owned
     * purchases if only the details query failed.
     */
    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    /**
     * info is null when no flow started or Play returned no purchase; with VERIFICATION_FAILED it
     * holds the purchase that failed the check.
     */
    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private final BillingClient billingClient;
    private final String signatureBase64;
    private boolean disposed;
    /**
     * The pending flow's listener, set just before the launch and taken by onPurchasesUpdated; a
     * second launch before the first ends replaces it.
     */
    private OnIabPurchaseFinishedListener purchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
        signatureBase64 = base64PublicKey;
        billingClient = BillingClient.newBuilder(context.getApplicationContext())
                .enablePendingPurchases()
                .setListener(this)
                .build();
    }

    /**
     * The listener, which may be null, gets the connection result; a later disconnect is ignored,
     * so nothing here reconnects.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (listener != null) {
                    listener.onIabSetupFinished(toResult(billingResult));
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    public boolean isDisposed() {
        return disposed;
    }

    /**
     * Clearing the pending listener first means a purchase update arriving afterwards is dropped.
     */
    public void dispose() {
        disposed = true;
        purchaseListener = null;
        billingClient.endConnection();
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        queryInventoryAsync(false, null, listener);
    }

    /**
     * Owned purchases, and with querySkuDetails the details of moreSkus too.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        // Filled in the callbacks and passed to listener in every outcome; listener is called
        // without a null check.
        final Inventory inventory = new Inventory();
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<com.android.billingclient.api.Purchase> purchases) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    listener.onQueryInventoryFinished(toResult(billingResult), inventory);
                    return;
                }
                // Purchases that fail verify are left out, so callers see them as not owned; two
                // with the same product id keep only the later one.
                for (com.android.billingclient.api.Purchase purchase : purchases) {
                    if (verify(purchase)) {
                        inventory.addPurchase(new Purchase(BillingClient.SkuType.INAPP, purchase));
                    }
                }
                // Details are fetched only when asked for and moreSkus holds at least one id.
                if (!querySkuDetails || moreSkus == null || moreSkus.isEmpty()) {
                    listener.onQueryInventoryFinished(toResult(billingResult), inventory);
                    return;
                }
                // Nested in the first callback, so the listener is called once, after both
                // queries.
                billingClient.querySkuDetailsAsync(skuParams(moreSkus), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult detailsResult, List<com.android.billingclient.api.SkuDetails> details) {
                        // A detail whose JSON SkuDetails rejects is logged and skipped; the others
                        // are still added.
                        if (details != null) {
                            for (com.android.billingclient.api.SkuDetails detail : details) {
                                try {
                                    inventory.addSkuDetails(new SkuDetails(BillingClient.SkuType.INAPP, detail.getOriginalJson()));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // The details query's result is reported, so its failure reads as failure
                        // though the owned purchases are already in the inventory.
                        listener.onQueryInventoryFinished(toResult(detailsResult), inventory);
                    }
                });
            }
        });
    }

    /**
     * Starts Google Play's purchase screen for sku; extraData travels with the purchase as its
     * profile id. The outcome reaches listener once Play reports it.
     */
    public void launchPurchaseFlow(final Activity activity, String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, final String extraData) {
        billingClient.querySkuDetailsAsync(skuParams(Collections.singletonList(sku)), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<com.android.billingclient.api.SkuDetails> details) {
                // A failed lookup reports its own code; an OK lookup with no details reports
                // ITEM_UNAVAILABLE. Either way info is null and no flow starts.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || details == null || details.isEmpty()) {
                    listener.onIabPurchaseFinished(billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK
                            ? toResult(billingResult)
                            : new IabResult(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, "Item unavailable"), null);
                    return;
                }
                BillingFlowParams params = BillingFlowParams.newBuilder()
                        .setSkuDetails(details.get(0))
                        .setObfuscatedProfileId(extraData)
                        .build();
                // Stored before launchBillingFlow so the update finds it, and cleared if the
                // launch fails so a later update is not reported to this listener.
                purchaseListener = listener;
                BillingResult launchResult = billingClient.launchBillingFlow(activity, params);
                if (launchResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    purchaseListener = null;
                    listener.onIabPurchaseFinished(toResult(launchResult), null);
                }
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<com.android.billingclient.api.Purchase> purchases) {
        // Taking and clearing the listener ties each launch to the first update after it; an
        // update with no pending flow, as after dispose, is ignored. An OK code with no purchases
        // becomes an ERROR result.
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        if (listener == null) {
            return;
        }
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null || purchases.isEmpty()) {
            listener.onIabPurchaseFinished(billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK
                    ? toResult(billingResult)
                    : new IabResult(BillingClient.BillingResponseCode.ERROR, "No purchase returned"), null);
            return;
        }
        // Each returned purchase gets its own callback, so one update may call the listener
        // several times.
        for (com.android.billingclient.api.Purchase purchase : purchases) {
            Purchase info = new Purchase(BillingClient.SkuType.INAPP, purchase);
            if (verify(purchase)) {
                listener.onIabPurchaseFinished(toResult(billingResult), info);
            } else {
                listener.onIabPurchaseFinished(new IabResult(VERIFICATION_FAILED, "Signature verification failed for sku " + info.getProductId()), info);
            }
        }
    }

    /**
     * The billing library reports purchases through its listener, never through activity results.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getToken()).build();
        billingClient.consumeAsync(params, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                // The caller's own Purchase is passed back; the listener may be null.
                if (listener != null) {
                    listener.onConsumeFinished(purchase, toResult(billingResult));
                }
            }
        });
    }

    private static SkuDetailsParams skuParams(List<String> skus) {
        return SkuDetailsParams.newBuilder()
                .setType(BillingClient.SkuType.INAPP)
                .setSkusList(new ArrayList<>(skus))
                .build();
    }

    /**
     * The billing code is kept unchanged, so IabResult.isSuccess holds exactly for
     * BillingResponseCode.OK, which is 0.
     */
    private static IabResult toResult(BillingResult billingResult) {
        return new IabResult(billingResult.getResponseCode(), billingResult.getDebugMessage());
    }

    /**
     * SHA1withRSA over the purchase data, checked against the app's X.509 public key.
     */
    private boolean verify(com.android.billingclient.api.Purchase purchase) {
        try {
            // The key is decoded and parsed on every call; Base64 uses the MIME decoder, which
            // skips line breaks and other characters outside the alphabet.
            byte[] keyBytes = signatureBase64.getBytes(StandardCharsets.US_ASCII);
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(keyBytes, 0, keyBytes.length)));
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(key);
            signature.update(purchase.getOriginalJson().getBytes(StandardCharsets.UTF_8));
            byte[] signatureBytes = purchase.getSignature().getBytes(StandardCharsets.US_ASCII);
            return signature.verify(Base64.decode(signatureBytes, 0, signatureBytes.length));
        } catch (Exception e) {
            return false;
        }
    }
}
