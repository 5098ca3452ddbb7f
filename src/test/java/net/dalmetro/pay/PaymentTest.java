/*
 * Checks Payment and GooglePlayPlugin against the stub store: price lists hold only products the
 * store knows, priced in hundredths of the currency unit, and are empty with no billing service; a
 * cancelled purchase and one whose signature fails verification both answer payResult 1.
 */
package net.dalmetro.pay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class PaymentTest extends AppActivityRun {

    @Test
    public void pricesComeFromTheStoreAndUnknownProductsAreLeftOut() throws Exception {
        // gem_big joins the default gem_small, while nope is unknown to the store and so left out.
        installStore().addProduct("gem_big", "$4.99", 4990000, "USD");
        start();

        GooglePlayPlugin.getPurchaseInfoList("gem_small,gem_big,nope");

        // productPrice 199 is 1990000 micros divided by 10000, and 499 is 4990000 divided
        // likewise.
        assertEquals(List.of("plugin.jsCallback({\"key\":\"getPurchaseInfoList\",\"data\":["
                + "{\"productPrice\":199,\"productPriceStr\":\"$1.99\",\"currencyCode\":\"USD\",\"productId\":\"gem_small\"},"
                + "{\"productPrice\":499,\"productPriceStr\":\"$4.99\",\"currencyCode\":\"USD\",\"productId\":\"gem_big\"}]});"), awaitScript());
    }

    @Test
    public void withNoBillingServiceThePriceListIsEmpty() throws Exception {
        start();

        GooglePlayPlugin.getPurchaseInfoList("gem_small");

        // Without installStore the bind intent resolves nowhere, setup reports BILLING_UNAVAILABLE
        // and the list comes back empty.
        assertEquals(List.of("plugin.jsCallback({\"key\":\"getPurchaseInfoList\",\"data\":[]});"), awaitScript());
    }

    @Test
    public void cancelledAndUnverifiedPurchasesFail() throws Exception {
        installStore();
        AppActivity activity = start();

        // JSON without productId starts no purchase screen.
        Payment.pay("{}");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        Payment.pay("{\"productId\":\"gem_small\"}");
        ShadowActivity.IntentForResult purchaseScreen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10001, purchaseScreen.requestCode);
        // RESULT_CANCELED with code 1 reaches IabHelper.handleActivityResult as USER_CANCELED.
        shadowOf(activity).receiveResult(purchaseScreen.intent, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));

        Payment.pay("{\"productId\":\"gem_small\"}");
        // This signature does not verify against the app's public key, so handleActivityResult
        // reports ERROR and no Purchase.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"gem_small\",\"purchaseToken\":\"token-1\"}")
                .putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl"));

        idle();
        String failed = "plugin.jsCallback({\"key\":\"pay\",\"data\":{\"payResult\":1}});";
        // Both failures produce the same payResult 1 message.
        assertEquals(List.of(failed, failed), scripts());
        assertFalse(logged(Payment.TAG, "Purchase successful."));
    }
}
