/*
 * Copies a billing library purchase into plain strings when built; only IabHelper constructs it,
 * and callers read it through the getters.
 */
package com.quavovo.hsing.pay.util;

/**
 * One in-app purchase as Google Play reports it.
 */
public class Purchase {
    String itemType;
    String orderId;
    String productId;
    String token;
    String signatureData;
    String signature;
    /** The extra data the purchase was started with (its obfuscated profile id), "" for none. */
    String developerPayload;

    Purchase(String itemType, com.android.billingclient.api.Purchase purchase) {
        this.itemType = itemType;
        orderId = purchase.getOrderId();
        // Only the first product id is kept; a purchase listing none gets null, which Inventory
        // then uses as its key.
        productId = purchase.getSkus().isEmpty() ? null : purchase.getSkus().get(0);
        token = purchase.getPurchaseToken();
        signatureData = purchase.getOriginalJson();
        signature = purchase.getSignature();
        // The account identifiers or the profile id may be missing; either way the payload becomes
        // the empty string, never null.
        String profileId = purchase.getAccountIdentifiers() == null ? null : purchase.getAccountIdentifiers().getObfuscatedProfileId();
        developerPayload = profileId == null ? "" : profileId;
    }

    public String getOrderId() { return orderId; }
    public String getProductId() { return productId; }
    public String getToken() { return token; }
    public String getSignatureData() { return signatureData; }
    public String getSignature() { return signature; }
    public String getDeveloperPayload() { return developerPayload; }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + itemType + "):" + signatureData;
    }
}
