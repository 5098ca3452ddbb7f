/*
 * Checks that WXEntryActivity, started with an answer carrying an error code, logs its extras
 * under WXCallbackActivity and finishes, and that it also finishes when started without an answer.
 */
package net.dalmetro.game.thelaststep.wxapi;

import static org.junit.Assert.*;

import android.content.Intent;

import net.dalmetro.pay.AppActivityRun;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class WXEntryActivityTest extends AppActivityRun {

    @Test
    public void handlesTheAnswerAndFinishes() {
        Intent answer = new Intent(app, WXEntryActivity.class).putExtra("_wxapi_baseresp_errcode", 0);

        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).create().get().isFinishing());
        assertTrue(ShadowLog.getLogsForTag("WXCallbackActivity").get(0).msg.contains("_wxapi_baseresp_errcode=0"));
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).create().get().isFinishing());
    }
}
