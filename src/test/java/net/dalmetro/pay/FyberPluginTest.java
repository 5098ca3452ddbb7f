/*
 * Checks the Fyber plugin's JS callbacks: showAdUntil inits, requests and shows an ad and answers
 * its screen with a given engagement status, after which a finished video is rewarded and closed,
 * an aborted one only closed, and a request before init sends nothing.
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

public class FyberPluginTest extends AppActivityRun {

    /**
     * Needs start first, since it reads the controller's activity.
     */
    private void showAdUntil(String engagementStatus) {
        AppActivity activity = controller.get();
        FyberPlugin.init();
        FyberPlugin.prepare();
        // Flushing the looper lets the request's answer arrive, producing onVideoADLoaded before
        // show.
        idle();
        FyberPlugin.show();
        ShadowActivity.IntentForResult ad = shadowOf(activity).getNextStartedActivityForResult();
        // The plugin starts the ad screen with request code 5678.
        assertEquals(5678, ad.requestCode);
        shadowOf(activity).receiveResult(ad.intent, Activity.RESULT_OK, new Intent().putExtra("ENGAGEMENT_STATUS", engagementStatus));
    }

    @Test
    public void aVideoWatchedToTheEndIsRewarded() {
        start();
        showAdUntil("CLOSE_FINISHED");
        assertEquals(List.of("fyber.onVideoADLoaded();", "fyber.onShowSuccess();"), scripts());

        // The award and close callbacks appear only after a further looper flush.
        idle();
        assertEquals(List.of("fyber.onVideoADLoaded();", "fyber.onShowSuccess();", "fyber.onADAwardSuccess();", "fyber.onADClose();"), scripts());
    }

    @Test
    public void aRequestBeforeInitFailsAndAnAbortedVideoOnlyCloses() {
        start();
        // A request before init logs the SDK-not-started error and sends JS nothing.
        FyberPlugin.prepare();
        assertTrue(scripts().isEmpty());
        assertTrue(logged("Fyber", "Something went wrong with the request: The Fyber SDK was not started."));

        showAdUntil("CLOSE_ABORTED");
        idle();
        assertEquals(List.of("fyber.onVideoADLoaded();", "fyber.onShowSuccess();", "fyber.onADClose();"), scripts());
    }
}
