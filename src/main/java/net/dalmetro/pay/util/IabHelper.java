/*
 * Binds to the Play Store billing service and wraps its version 3 calls in listener callbacks.
 * startSetup binds, and once connected checks billing support; only an OK answer sets mSetupDone,
 * which launchPurchaseFlow and runAsync require. launchPurchaseFlow opens the store's purchase
 * screen, and the host activity must hand its result to handleActivityResult, which verifies the
 * signature before reporting a Purchase. queryInventoryAsync and consumeAsync call the service on
 * a new thread through runAsync and report on the main thread, and dispose unbinds but refuses
 * while that work is pending.
 */
package net.dalmetro.pay.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

/**
 * In-app billing (API version 3, type "inapp") on the Play Store's billing service. A purchase
 * counts only when its signature verifies against the public key.
 */
public class IabHelper {
    private static final String INAPP = "inapp";
    private static final String RESPONSE_CODE = "RESPONSE_CODE";

    /**
     * Billing response codes carried under RESPONSE_CODE; ERROR is also used here for local
     * failures such as thrown exceptions or a missing result intent.
     */
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
        IabAsyncInProgressException() {
            super("An async operation is in progress.");
        }
    }

    private final Context mContext;
    private final String mSignatureBase64;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog;
    private boolean mSetupDone;
    /**
     * runAsync operations whose result has not yet been delivered; dispose refuses while this is
     * above zero.
     */
    private int mAsyncInProgress;
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;
    /**
     * Request code and listener of the one pending purchase; a new launchPurchaseFlow replaces
     * them, and handleActivityResult matches on the code.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
        // The application context, not the activity, does the binding, so the same context can
        // unbind in dispose.
        mContext = context.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // With no service to bind, the listener is called at once with BILLING_UNAVAILABLE and
        // mServiceConn stays null.
        if (mContext.getPackageManager().queryIntentServices(intent, 0).isEmpty()) {
            listener.onIabSetupFinished(new IabResult(BILLING_UNAVAILABLE, "No billing service."));
            return;
        }
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                int response;
                try {
                    // A throwing call counts as ERROR, so setup reports failure instead of
                    // propagating the exception.
                    response = mService.isBillingSupported(3, mContext.getPackageName(), INAPP);
                } catch (Exception e) {
                    response = ERROR;
                }
                mSetupDone = response == OK;
                if (mDebugLog) Log.d("IabHelper", "Billing supported: " + response);
                // The listener gets the raw code, e.g. 0 on success; Android delivers this
                // callback on the main thread.
                listener.onIabSetupFinished(new IabResult(response, "Billing setup."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Operations answer not set up from here on unless onServiceConnected runs again
                // with an OK answer.
                mSetupDone = false;
            }
        };
        mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        IabResult result = notSetUp();
        if (mSetupDone) {
            try {
                Bundle buyIntent = mService.getBuyIntent(3, mContext.getPackageName(), sku, INAPP, extraData);
                result = new IabResult(buyIntent.getInt(RESPONSE_CODE), "Buy intent for " + sku);
                if (result.isSuccess()) {
                    // Saved only on success and before the screen starts, so handleActivityResult
                    // can match the result.
                    mRequestCode = requestCode;
                    mPurchaseListener = listener;
                    PendingIntent pendingIntent = buyIntent.getParcelable("BUY_INTENT");
                    act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                    return;
                }
            } catch (Exception e) {
                // Drops a listener saved before startIntentSenderForResult threw, so a stray
                // result can't reach it after the failure answer below.
                mPurchaseListener = null;
                result = new IabResult(ERROR, e.toString());
            }
        }
        listener.onIabPurchaseFinished(result, null);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // False means the result is not this helper's, e.g. request code 9001 while a purchase
        // waits on 10001.
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before any callback, so a repeated result is ignored and the listener may start
        // another purchase.
        mPurchaseListener = null;

        // No intent gives ERROR; an intent without RESPONSE_CODE counts as OK.
        int response = data == null ? ERROR : data.getIntExtra(RESPONSE_CODE, OK);
        if (resultCode != Activity.RESULT_OK || response != OK) {
            // E.g. RESULT_CANCELED with code 0 reports USER_CANCELED (1), while RESULT_OK with
            // code 7 reports 7.
            listener.onIabPurchaseFinished(new IabResult(response == OK ? USER_CANCELED : response, "Purchase not completed."), null);
            return true;
        }
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        // The signature is checked before the JSON is parsed, so unverified data never becomes a
        // Purchase.
        if (!verifyPurchase(purchaseData, signature)) {
            listener.onIabPurchaseFinished(new IabResult(ERROR, "Signature verification failed."), null);
        } else {
            try {
                listener.onIabPurchaseFinished(new IabResult(OK, "Purchased."), new Purchase(purchaseData, signature));
            } catch (Exception e) {
                // Reached when the Purchase constructor rejects the JSON, such as when productId
                // or purchaseToken is absent.
                listener.onIabPurchaseFinished(new IabResult(ERROR, "Bad purchase data."), null);
            }
        }
        return true;
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
        // Filled on the worker thread and handed to the listener whatever the result, so after a
        // failure it holds what was gathered before it.
        Inventory inv = new Inventory();
        runAsync(() -> {
            String continueToken = null;
            do {
                Bundle owned = mService.getPurchases(3, mContext.getPackageName(), INAPP, continueToken);
                // A failing page ends the query with its code; purchases from earlier pages stay
                // in inv.
                if (owned.getInt(RESPONSE_CODE) != OK) return new IabResult(owned.getInt(RESPONSE_CODE), "Owned items.");
                ArrayList<String> purchases = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                for (int i = 0; i < purchases.size(); i++) {
                    // The two lists are paired by index; a purchase whose signature fails is left
                    // out without error.
                    if (verifyPurchase(purchases.get(i), signatures.get(i))) inv.addPurchase(new Purchase(purchases.get(i), signatures.get(i)));
                }
                continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
            } while (!TextUtils.isEmpty(continueToken));
            if (!querySkuDetails) return new IabResult(OK, "Owned items.");

            Bundle query = new Bundle();
            query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(moreSkus));
            Bundle details = mService.getSkuDetails(3, mContext.getPackageName(), INAPP, query);
            // On a non-OK answer no details are added, but owned purchases stay and the code is
            // passed on.
            if (details.getInt(RESPONSE_CODE) == OK) {
                for (String json : details.getStringArrayList("DETAILS_LIST")) inv.addSkuDetails(new SkuDetails(json));
            }
            return new IabResult(details.getInt(RESPONSE_CODE), "Product details.");
        }, result -> listener.onQueryInventoryFinished(result, inv));
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        String token = purchase.getToken();
        runAsync(() -> new IabResult(mService.consumePurchase(3, mContext.getPackageName(), token), "Consumed " + purchase.getSku()),
                result -> listener.onConsumeFinished(purchase, result));
    }

    public void dispose() throws IabAsyncInProgressException {
        // Prevents unbinding while a worker may still call mService or a result is still to be
        // posted.
        if (mAsyncInProgress > 0) throw new IabAsyncInProgressException();
        if (mServiceConn != null) mContext.unbindService(mServiceConn);
        mServiceConn = null;
        mSetupDone = false;
        mPurchaseListener = null;
    }

    private void runAsync(Callable<IabResult> operation, Consumer<IabResult> listener) {
        if (!mSetupDone) {
            // Answered synchronously on the caller's thread, with no thread started and the
            // counter unchanged.
            listener.accept(notSetUp());
            return;
        }
        mAsyncInProgress++;
        new Thread(() -> {
            IabResult result;
            try {
                result = operation.call();
            } catch (Exception e) {
                // Any exception from the operation, such as a JSON parse failure or a null list,
                // becomes ERROR with its text.
                result = new IabResult(ERROR, e.toString());
            }
            IabResult finalResult = result;
            mMainHandler.post(() -> {
                // The counter drops before the listener runs, so the listener itself may call
                // dispose.
                mAsyncInProgress--;
                listener.accept(finalResult);
            });
        }).start();
    }

    private IabResult notSetUp() {
        return new IabResult(BILLING_UNAVAILABLE, "Billing is not set up.");
    }

    /** SHA1withRSA against the base64 X.509 public key; with no key, data or signature nothing verifies. */
    private boolean verifyPurchase(String signedData, String signature) {
        if (TextUtils.isEmpty(mSignatureBase64) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) return false;
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT))));
            verifier.update(signedData.getBytes());
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e("IabHelper", "Signature check failed: " + e);
            return false;
        }
    }
}
