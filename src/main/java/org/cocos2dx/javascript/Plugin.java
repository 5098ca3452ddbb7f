package org.cocos2dx.javascript;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

/** Device identifiers for the plugins, and the callback that hands their answers to JS. */
public class Plugin {

    public static String getIMEI() {
        TelephonyManager telephonyManager = (TelephonyManager) Cocos2dxHelper.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return telephonyManager.getDeviceId();
        } catch (SecurityException exception) {
            // Refused without the phone state permission, and to ordinary apps on newer systems.
            return "";
        }
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(Cocos2dxHelper.getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void jsCallback(JSONObject json) {
        Cocos2dxHelper.runOnGLThread(() -> Cocos2dxJavascriptJavaBridge.evalString("plugin.jsCallback(" + json + ");"));
    }
}
