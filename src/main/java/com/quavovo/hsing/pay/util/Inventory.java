/*
 * Two maps keyed by product id, filled by IabHelper's inventory query through the package-private
 * add methods and read by callers; a second entry for an id replaces the first.
 */
package com.quavovo.hsing.pay.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Products details and owned purchases, as a query found them.
 */
public class Inventory {
    Map<String, SkuDetails> skuMap = new HashMap<>();
    Map<String, Purchase> purchaseMap = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return purchaseMap.containsKey(sku);
    }

    /**
     * A fresh list in no set order; changing it leaves the inventory as is.
     */
    public ArrayList<String> getAllOwnedSkus() {
        return new ArrayList<>(purchaseMap.keySet());
    }

    void addSkuDetails(SkuDetails details) {
        skuMap.put(details.getProductId(), details);
    }

    void addPurchase(Purchase purchase) {
        purchaseMap.put(purchase.getProductId(), purchase);
    }
}
