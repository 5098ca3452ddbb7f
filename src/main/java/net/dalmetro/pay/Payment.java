/*
 * Runs Google Play in-app purchases of consumable products and reports each outcome to JavaScript
 * as a JSON message with key "pay". init creates the shared IabHelper and starts its asynchronous
 * setup. pay launches the purchase flow, then on success consumes the purchase on the UI thread
 * and sends the receipt. The helper is also used by GooglePlayPlugin for price queries and by
 * ActivityIml, which passes activity results to it and disposes it on destroy.
 */
package net.dalmetro.pay;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import net.dalmetro.pay.util.IabHelper;
import net.dalmetro.pay.util.IabResult;
import net.dalmetro.pay.util.Purchase;

import org.cocos2dx.javascript.Plugin;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class Payment
{
    public static final String TAG = "PAY";
    /**
     * Values sent to JavaScript in the payResult field.
     */
    private static final int PaymentTransactionStatePurchased = 0;
    private static final int PaymentTransactionStateFailed = 1;
    private static final int PaymentTransactionStateRestored = 2;
    private static final int PaymentTransactionStateTimeout = 3;

    public static native String getPublicKey();

    /**
     * Package-visible and shared with ActivityIml and GooglePlayPlugin; ActivityIml sets it to
     * null after disposing it.
     */
    static IabHelper mHelper;

    public static void init(Context context)
    {
        // the public key is supplied by native code
        mHelper = new IabHelper(context, getPublicKey());

        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            // A failed setup is only logged; the helper is kept.
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    Log.d(TAG, "Problem setting up In-app Billing: " + result);
                }
            }
        });
    }

    public static void initInApplication(Application context)
    {

    }

    public static void pay(String purcharseInfoJson)
    {
        try
        {
            // Only productId is read from the request JSON. A malformed string or a missing key is
            // caught below, and nothing is sent to JavaScript.
            JSONObject purchaseInfo = new JSONObject(purcharseInfoJson);
            String productId = purchaseInfo.getString("productId");
            final JSONObject jsonResult = new JSONObject();
            jsonResult.put("key", "pay");
            final JSONObject payResult = new JSONObject();
            // Every answer is the same message {"key":"pay","data":payResult}; the branches below
            // only fill payResult before sending it.
            jsonResult.put("data", payResult);

            String payload = ""; 
            // 10001 is the request code for the purchase activity.
            mHelper.launchPurchaseFlow(Cocos2dxHelper.getActivity(), productId, 10001,
                    new IabHelper.OnIabPurchaseFinishedListener() {
                public void onIabPurchaseFinished(IabResult result, final Purchase purchase) {
                    Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
                    // The helper was disposed while the purchase was open, so the result is
                    // dropped without a reply.
                    if (mHelper == null) return;

                    try {
                        // An already-owned failure is not treated as an error; it goes on to
                        // consumption like a success.
                        if (result.isFailure() && result.getResponse() != IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {
                            Log.d(TAG, "Error purchasing: " + result);
                            payResult.put("payResult", PaymentTransactionStateFailed);
                            Plugin.jsCallback(jsonResult);
                            return;
                        }
                    
                        Log.d(TAG, "Purchase successful.");
                        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable()
                        {
                            public void run()
                            {
                                try
                                {
                                    Purchase p = null;
                                    // When no purchase object came back, it is looked up in the
                                    // inventory cached by the last price query. Without a cache,
                                    // the purchase is reported as failed.
                                    if (purchase != null)
                                    {
                                        p = purchase;
                                    }
                                    else if (GooglePlayPlugin.sInventory != null)
                                    {
                                        p = GooglePlayPlugin.sInventory.getPurchase(productId);
                                    }
                                    else
                                    {
                                        payResult.put("payResult", PaymentTransactionStateFailed);
                                        Plugin.jsCallback(jsonResult);
                                        return;
                                    }
                                    // Consuming lets the same product be bought again, and success
                                    // is reported only once consumption finishes.
                                    mHelper.consumeAsync( p, new IabHelper.OnConsumeFinishedListener() {
                                        public void onConsumeFinished( Purchase purchase, IabResult result ) {
                                            try
                                            {
                                                // A failed consume reports failure even though the
                                                // purchase flow itself succeeded.
                                                if ( result.isFailure() ) {
                                                    // Handle error
                                                    Log.d(TAG, "Error Consume: " + result);
                                                    payResult.put("payResult", PaymentTransactionStateFailed);
                                                    Plugin.jsCallback(jsonResult);
                                                } else {
                                                    payResult.put("payResult", PaymentTransactionStatePurchased);
                                                    JSONObject receiptData = new JSONObject();
                                                    receiptData.put("signature", purchase.getSignature());
                                                    // The receipt carries the signature and the purchase
                                                    // JSON parsed into an object, so msg is
                                                    // {"signature":..., "data":{...}}.
                                                    receiptData.put("data", new JSONObject(purchase.getOriginalJson()));

                                                    payResult.put("msg", receiptData);
                                                    Plugin.jsCallback(jsonResult);
                                                }
                                            }
                                            catch (JSONException e)
                                            {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                                catch (Exception exception)
                                {
                                    exception.printStackTrace();
                                }
                            }
                        });
                    }
                    catch (Exception exception)
                    {
                        exception.printStackTrace();
                    }
                }
            }, payload);
        }
        catch(JSONException exception)
        {
            exception.printStackTrace();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }
}
