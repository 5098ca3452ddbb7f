/*
 * Parses the purchase JSON once, keeping the raw JSON and signature as given and pulling out the
 * SKU and token that inventory keys and consumption use.
 */
package net.dalmetro.pay.util;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase as the store signed it: its original JSON and signature. */
public class Purchase {
    private final String mOriginalJson;
    private final String mSignature;
    private final String mSku;
    private final String mToken;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        // Throws JSONException for malformed JSON or a missing productId or purchaseToken, so no
        // Purchase exists without both.
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        mSku = json.getString("productId");
        mToken = json.getString("purchaseToken");
    }

    public String getSku() {
        return mSku;
    }

    public String getToken() {
        return mToken;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }
}
