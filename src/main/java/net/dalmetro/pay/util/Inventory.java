/*
 * Two SKU-keyed maps filled by IabHelper's inventory query through the package-private adders and
 * read by SKU, with null for an unknown SKU.
 */
package net.dalmetro.pay.util;

import java.util.HashMap;
import java.util.Map;

/** Owned purchases and product details from one inventory query, by SKU. */
public class Inventory {
    private final Map<String, SkuDetails> mSkuMap = new HashMap<>();
    private final Map<String, Purchase> mPurchaseMap = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    void addSkuDetails(SkuDetails details) {
        mSkuMap.put(details.getSku(), details);
    }

    /**
     * A second entry with the same SKU replaces the first.
     */
    void addPurchase(Purchase purchase) {
        mPurchaseMap.put(purchase.getSku(), purchase);
    }
}
