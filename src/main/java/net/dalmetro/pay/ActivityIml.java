/*
 * Forwards host activity lifecycle events to the payment, sign-in and ad helpers. Start and stop
 * connect and disconnect the game services client, and create builds that client and starts
 * install tracking. Destroy releases the billing helper.
 */
package net.dalmetro.pay;

import android.app.Activity;
import android.content.Intent;

import net.dalmetro.pay.util.IabHelper;

import org.cocos2dx.javascript.ActivityInterface;

public class ActivityIml implements ActivityInterface {

    @Override
    public void onPause(Activity context) {

    }

    @Override
    public void onResume(Activity context) {

    }

    @Override
    public void onStart(Activity context) {
        GooglePlayPlugin.onStart();
    }

    @Override
    public void onStop(Activity context) {
        GooglePlayPlugin.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        GooglePlayPlugin.onActivityResult(requestCode,resultCode,data);
        // Each activity result is passed to all three handlers in turn, which is how sign-in,
        // purchase and video results reach their owners.
        Payment.mHelper.handleActivityResult(requestCode,resultCode,data);
        FyberPlugin.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onCreate(Activity context) {
        GooglePlayPlugin.initGoogleClient();

        // appsflyer
        Appsflyer.init(context);

    }

    @Override
    public void onRestart(Activity context) {

    }

    @Override
    public void onDestroy(Activity context) {
        if (Payment.mHelper != null) {
            try {
                Payment.mHelper.dispose();
                // The field is cleared only after dispose succeeds; if dispose throws, the helper
                // stays set.
                Payment.mHelper = null;
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNewIntent(Activity context, Intent intent) {

    }
}
