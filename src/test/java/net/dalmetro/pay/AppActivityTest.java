/*
 * Checks AppActivity's launch wiring with AppsFlyerLib's singleton replaced by a spy: a connection
 * logged as onConnected, tracking started with device identifiers, billing set up and then
 * released on destroy; and that the Appsflyer helpers send events with the expected values.
 */
package net.dalmetro.pay;

import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.appsflyer.AppsFlyerLib;

import java.util.Map;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mockito.MockedStatic;

public class AppActivityTest extends AppActivityRun {
    /**
     * Created at construction, before getInstance is mocked, so the spy wraps the real instance
     * and records calls that still go through.
     */
    private final AppsFlyerLib appsFlyer = spy(AppsFlyerLib.getInstance());
    private MockedStatic<AppsFlyerLib> appsFlyerLib;

    @Before
    public void watchAppsFlyer() {
        appsFlyerLib = mockStatic(AppsFlyerLib.class);
        appsFlyerLib.when(AppsFlyerLib::getInstance).thenReturn(appsFlyer);
    }

    @After
    public void closeAppsFlyer() {
        // Static mocks belong to the thread and must be closed, or the next test's mockStatic
        // fails.
        appsFlyerLib.close();
    }

    @Test
    public void launchConnectsPlayGamesStartsTrackingAndSetsBillingUp() throws Exception {
        addGoogleAccount();
        installStore();
        // Permission, device id and Android id are set before start, because launch reads them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        start();

        assertTrue(logged("PAY", "onConnected"));
        verify(appsFlyer).setImeiData("356938035643809");
        verify(appsFlyer).setAndroidIdData("9774d56d682e549c");
        verify(appsFlyer).startTracking(app, "YOUR_APPSFLYER_DEV_KEY");
        // Shows that the stub store answered OK to isBillingSupported.
        assertTrue(logged("IabHelper", "Billing supported: 0"));

        controller.pause().stop().destroy();
        // Null so end does not tear the activity down a second time.
        controller = null;
        assertNull(Payment.mHelper);
        // The test expects exactly one service connection to have been unbound.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void eventsReachAppsFlyerAndANonNumericRevenueSendsNothing() {
        AppActivity activity = start();

        Appsflyer.afLogin();
        Appsflyer.afCompleteRegistration();
        Appsflyer.afPurchase("gem_pack", "gems", "4.99", "USD");
        // A revenue that doesn't parse as a number throws out of afPurchase, and no event is
        // tracked for it, as the times(3) check confirms.
        assertThrows(NumberFormatException.class, () -> Appsflyer.afPurchase("gem_pack", "gems", "abc", "USD"));

        verify(appsFlyer).trackEvent(activity, "af_login", Map.of());
        verify(appsFlyer).trackEvent(activity, "af_complete_registration", Map.of());
        // The revenue string 4.99 reaches AppsFlyer as the float 4.99f.
        verify(appsFlyer).trackEvent(activity, "af_purchase", Map.of("af_content_id", "gem_pack", "af_content_type", "gems", "af_revenue", 4.99f, "af_currency", "USD"));
        verify(appsFlyer, times(3)).trackEvent(any(), anyString(), anyMap());
    }
}
