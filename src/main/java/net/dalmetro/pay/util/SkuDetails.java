/*
 * Keeps the parsed JSON and reads fields on demand; only the constructor can throw, on malformed
 * JSON.
 */
package net.dalmetro.pay.util;

import org.json.JSONException;
import org.json.JSONObject;

/** A product's details from the store's DETAILS_LIST. */
public class SkuDetails {
    private final JSONObject mJson;

    public SkuDetails(String json) throws JSONException {
        mJson = new JSONObject(json);
    }

    public String getSku() {
        // The opt getters never throw: a missing field gives an empty string, or 0 for the micros,
        // where 1990000 micros is 1.99.
        return mJson.optString("productId");
    }

    public String getPrice() {
        return mJson.optString("price");
    }

    public long getPriceAmountMicros() {
        return mJson.optLong("price_amount_micros");
    }

    public String getPriceCurrencyCode() {
        return mJson.optString("price_currency_code");
    }
}
