/*
 * Base for Robolectric tests that drive AppActivity: start runs it up to resumed, end tears down
 * whatever is still running after each test, and helpers install a stub billing store, add a
 * Google account, flush the main looper and read back evaluated JS.
 */
package net.dalmetro.pay;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.android.vending.billing.InAppBillingStore;

import java.util.List;
import java.util.stream.Collectors;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public abstract class AppActivityRun {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected ActivityController<AppActivity> controller;

    protected AppActivity start() {
        // setup runs the activity through create, start and resume; the controller is kept so
        // tests and end can drive the later steps.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        return controller.get();
    }

    @After
    public void end() {
        // Skipped when a test has already destroyed the activity and set controller to null.
        if (controller != null) controller.pause().stop().destroy();
    }

    protected InAppBillingStore installStore() throws Exception {
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Makes the bind intent resolve, so IabHelper.startSetup goes on to bind instead of
        // reporting no billing service.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, new ResolveInfo());
        InAppBillingStore store = new InAppBillingStore(app);
        // Every installed store sells gem_small at $1.99, 1990000 micros in USD.
        store.addProduct("gem_small", "$1.99", 1990000, "USD");
        // Binding that intent hands back this store itself as the binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", "Billing"), store);
        return store;
    }

    protected void addGoogleAccount() {
        shadowOf(AccountManager.get(app)).addAccount(new Account("player@example.com", "com.google"));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static List<String> scripts() {
        // Evaluated scripts are read back from the log under the bridge's tag, oldest first.
        return ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    protected static List<String> awaitScript() throws InterruptedException {
        // Polls up to 500 times, 10 ms apart (about 5 s), flushing the main looper each time so
        // results posted from billing worker threads land; returns whatever is logged, possibly
        // nothing.
        for (int i = 0; i < 500 && scripts().isEmpty(); i++) {
            Thread.sleep(10);
            idle();
        }
        return scripts();
    }

    protected static boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals(message));
    }
}
