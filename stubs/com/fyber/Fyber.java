package com.fyber;

import android.app.Activity;
import android.content.Context;

/** Stand-in for the Fyber SDK's entry point (not served): start() starts it for the application. */
public class Fyber {
    private static Context sStartedApplication;

    private final Activity mActivity;

    private Fyber(Activity activity) {
        mActivity = activity;
    }

    public static Fyber with(String appId, Activity activity) {
        return new Fyber(activity);
    }

    public Fyber withSecurityToken(String securityToken) {
        return this;
    }

    public void start() {
        sStartedApplication = mActivity.getApplicationContext();
    }

    public static boolean isStarted(Context context) {
        return context.getApplicationContext() == sStartedApplication;
    }
}
