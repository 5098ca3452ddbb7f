/*
 * Handles Google Play Games sign-in and reports account and product price information to
 * JavaScript through Plugin.jsCallback. A single static GoogleApiClient, built in initGoogleClient
 * and connected or disconnected with the activity, drives three flags. slogined tracks a live
 * connection, requestLogin marks a getAccountId request waiting for a connection, and
 * mResolvingConnectionFailure keeps a single sign-in resolution in flight. A waiting request is
 * answered with result 1 from onConnected, or with 0 when sign-in cannot be resolved. The price
 * query also caches the billing inventory in sInventory, which Payment falls back on.
 */
package net.dalmetro.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.cocobear.thelaststepus.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameUtils;

import java.util.ArrayList;
import java.util.Arrays;

import net.dalmetro.pay.util.IabHelper;
import net.dalmetro.pay.util.IabResult;
import net.dalmetro.pay.util.Inventory;
import net.dalmetro.pay.util.SkuDetails;

import org.cocos2dx.javascript.Plugin;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlayPlugin
{
    private static final String TAG = "PAY";
    private static GoogleApiClient sGoogleApiClient;
    public static Inventory sInventory;
    /**
     * Request code for the sign-in resolution; onActivityResult matches it to finish the
     * resolution.
     */
    private static int RC_SIGN_IN = 9001;

    private static boolean mResolvingConnectionFailure = false;
    private static boolean slogined = false;
    private static boolean requestLogin = false;

    private static GoogleApiClient.ConnectionCallbacks sConnectionCallbacks = new GoogleApiClient.ConnectionCallbacks()
    {
        @Override
        public void onConnected(Bundle connectionHint)
        {
            Log.v(TAG, "onConnected");
            slogined = true;
            // Answers a getAccountId call that was waiting for this connection; the flag is
            // cleared first so the call is answered once.
            if (requestLogin)
            {
                requestLogin = false;
                requestAccountId();
            }
        }

        @Override
        public void onConnectionSuspended(int arg0)
        {
            Log.v(TAG, "onConnectionSuspended");
            sGoogleApiClient.connect();
        }
    };

    private static GoogleApiClient.OnConnectionFailedListener sOnConnectionFailedListener = new GoogleApiClient.OnConnectionFailedListener()
    {
        @Override
        public void onConnectionFailed(ConnectionResult connectionResult)
        {
            Log.v(TAG, "onConnectionFailed");

            Toast.makeText(Cocos2dxHelper.getActivity(), "Connection Failed! Try it again later.", Toast.LENGTH_SHORT ).show();

            // A resolution is already running and its outcome arrives through onActivityResult, so
            // a second one is not started. The toast above is still shown.
            if (mResolvingConnectionFailure)
            {
                return;
            }

            mResolvingConnectionFailure = true;
            if ( !BaseGameUtils.resolveConnectionFailure( Cocos2dxHelper.getActivity(), sGoogleApiClient, connectionResult, RC_SIGN_IN, R.string.signin_other_error ) )
            {
                mResolvingConnectionFailure = false;
                slogined = false;
                if (requestLogin)
                {
                    requestLogin = false;
                    requestAccountIdCallback(0);
                }
            }
        }
    };

    public static void initGoogleClient()
    {
        sGoogleApiClient = new GoogleApiClient.Builder(Cocos2dxHelper.getActivity())
            .addConnectionCallbacks(sConnectionCallbacks)
            .addOnConnectionFailedListener(sOnConnectionFailedListener)
            .addApi(Games.API).addScope(Games.SCOPE_GAMES)
            .build();
    }

    public static void onStart()
    {
        if (sGoogleApiClient != null)
        {
            sGoogleApiClient.connect();
        }
    }

    public static void onStop()
    {
        if (sGoogleApiClient != null)
        {
            // Marked logged out before disconnecting, so a later getAccountId reconnects instead
            // of reporting success at once.
            slogined = false;
            sGoogleApiClient.disconnect();
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // Result of the sign-in resolution. On OK the client reconnects, and onConnected answers
        // any pending request; otherwise it is answered with result 0.
        if (requestCode == RC_SIGN_IN)
        {
            mResolvingConnectionFailure = false;
            if (resultCode == Activity.RESULT_OK)
            {
                sGoogleApiClient.connect();
            }
            else
            {
                BaseGameUtils.showActivityResultError( Cocos2dxHelper.getActivity(), requestCode, resultCode, R.string.signin_failure );
                if (requestLogin)
                {
                    requestLogin = false;
                    requestAccountIdCallback(0);
                }
            }
        }
    }

    public static void getAccountId()
    {
        requestAccountId();
    }

    public static void requestAccountId()
    {
        // With a live connection the answer is immediate. Otherwise the request is remembered and
        // answered from the connection callbacks or the sign-in result.
        if (slogined)
        {
            requestAccountIdCallback(1);
        }
        else
        {
            requestLogin = true;
            sGoogleApiClient.connect();
        }
    }

    /**
     * Sends {"key":"getAccountId","data":{"result":res}} to JavaScript, adding the current player
     * id and accountType "googlePlay" only when res is 1. Any exception, including a JSON error,
     * is printed and nothing is sent.
     */
    public static void requestAccountIdCallback(int res)
    {
        try
        {
            JSONObject result = new JSONObject();
            result.put("key", "getAccountId");
            JSONObject requestResult = new JSONObject();
            // The nested object is attached before it is filled; org.json keeps the reference, so
            // the fields put below still appear in the result.
            result.put("data", requestResult);
            requestResult.put("result", res);

            if (res == 1)
            {
                String playerId = Games.Players.getCurrentPlayerId(sGoogleApiClient);
                requestResult.put("accountId", playerId);
                requestResult.put("accountType", "googlePlay");
            }

            Plugin.jsCallback(result);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public static void queryPurchaseInfo(final ArrayList<String> skuList)
    {
        try
        {
            final JSONObject queryResult = new JSONObject();
            Payment.mHelper.queryInventoryAsync(true, skuList, new IabHelper.QueryInventoryFinishedListener()
            {
                @Override
                public void onQueryInventoryFinished( IabResult result, Inventory inv )
                {
                    // Cached even when the query fails, so Payment reads whatever inventory this
                    // last query returned.
                    sInventory = inv;
                    try
                    {
                        queryResult.put("key", "getPurchaseInfoList");
                        JSONArray productInfoList = new JSONArray();
                        queryResult.put("data", productInfoList);
                        // On failure the list stays empty, but the callback is still sent, so
                        // JavaScript receives an empty list.
                        if (result.isSuccess())
                        {
                            for(String sku : skuList)
                            {
                                SkuDetails skuDetails = inv.getSkuDetails(sku);
                                // Products with no details are left out of the list rather than
                                // sent with empty fields.
                                if (skuDetails != null)
                                {
                                    JSONObject product = new JSONObject();
                                    // Micros are millionths of the currency unit, so dividing by
                                    // 10000 gives hundredths: 990000 micros (0.99) becomes 99.
                                    product.put("productPrice", skuDetails.getPriceAmountMicros() / 10000L);
                                    product.put("productPriceStr", skuDetails.getPrice());
                                    product.put("currencyCode", skuDetails.getPriceCurrencyCode());
                                    product.put("productId", sku);
                                    productInfoList.put(product);
                                }
                            }
                        }
                        Plugin.jsCallback(queryResult);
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

    public static void getPurchaseInfoList(final String paralist)
    {
        Log.d(TAG, "getPurchaseInfoList: " + paralist);
        // The split and the inventory query run on the UI thread; "a,b" yields the sku list [a,
        // b].
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable()
        {
            public void run()
            {
                ArrayList<String> skuList = new ArrayList(Arrays.asList(paralist.split(",")));
                queryPurchaseInfo(skuList);
            }
        });
    }
}
