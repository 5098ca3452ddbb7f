/*
 * Reports install tracking and in-game events to the AppsFlyer SDK. init attaches device
 * identifiers and starts tracking, and the event methods send login, registration and purchase
 * events against the current Cocos2d-x activity.
 */
package net.dalmetro.pay;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.Plugin;
import org.cocos2dx.lib.Cocos2dxHelper;

public class Appsflyer
{
    public static void init(Activity context)
    {
        // Device identifiers are set before tracking is started.
        AppsFlyerLib.getInstance().setImeiData(Plugin.getIMEI());
        AppsFlyerLib.getInstance().setAndroidIdData(Plugin.getAndroidId());
        AppsFlyerLib.getInstance().startTracking(context.getApplication(), "YOUR_APPSFLYER_DEV_KEY");
    }

    public static void afLogin()
    {
        Map<String, Object> eventValue = new HashMap();
        AppsFlyerLib.getInstance().trackEvent(Cocos2dxHelper.getActivity(), "af_login", eventValue);
    }

    public static void afCompleteRegistration()
    {
        Map<String, Object> eventValue = new HashMap();
        AppsFlyerLib.getInstance().trackEvent(Cocos2dxHelper.getActivity(), "af_complete_registration", eventValue);
    }

    public static void afPurchase(String contentId, String contentType, String revenue, String currency)
    {
        Map<String, Object> eventValue = new HashMap();
        eventValue.put("af_content_id", contentId);
        eventValue.put("af_content_type", contentType);
        // Revenue arrives as text and is sent as a float, so "0.99" becomes 0.99f; a non-numeric
        // string throws NumberFormatException, which is not caught here.
        eventValue.put("af_revenue", Float.parseFloat(revenue));
        eventValue.put("af_currency", currency);
        AppsFlyerLib.getInstance().trackEvent(Cocos2dxHelper.getActivity(), "af_purchase", eventValue);
    }
}
