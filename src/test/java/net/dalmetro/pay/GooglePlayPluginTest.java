/*
 * Checks GooglePlayPlugin.getAccountId's JS answer with and without a Google account, and the
 * sign-in error dialogs shown for activity results with request code 9001.
 */
package net.dalmetro.pay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.cocobear.thelaststepus.R;

import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class GooglePlayPluginTest extends AppActivityRun {

    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void getAccountIdAnswersWithThePlayerAlsoAfterStop() {
        addGoogleAccount();
        start();

        GooglePlayPlugin.getAccountId();
        idle();
        // With the activity stopped the second query still answers, but its script lands only
        // after the idle below, so at first just one script exists.
        controller.pause().stop();
        GooglePlayPlugin.getAccountId();
        assertEquals(1, scripts().size());
        idle();

        // A signed-in player gives result 1 with the account name and type googlePlay; with no
        // account result is 0 and no id is sent.
        String signedIn = "plugin.jsCallback({\"key\":\"getAccountId\",\"data\":{\"result\":1,\"accountId\":\"player@example.com\",\"accountType\":\"googlePlay\"}});";
        assertEquals(List.of(signedIn, signedIn), scripts());
    }

    @Test
    public void withNoAccountTheAnswerIsZeroAndSignInErrorsAreShown() {
        AppActivity activity = start();

        GooglePlayPlugin.getAccountId();
        idle();
        assertEquals(List.of("plugin.jsCallback({\"key\":\"getAccountId\",\"data\":{\"result\":0}});"), scripts());
        assertEquals(app.getString(R.string.signin_other_error), dialogMessage());

        // A cancelled sign-in shows signin_failure; an OK result with no data leads, once the
        // looper runs, back to signin_other_error.
        shadowOf(activity).callOnActivityResult(9001, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.signin_failure), dialogMessage());
        shadowOf(activity).callOnActivityResult(9001, Activity.RESULT_OK, null);
        idle();
        assertEquals(app.getString(R.string.signin_other_error), dialogMessage());
    }
}
