package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for the Play Games samples' sign-in helper (not served). The sign-in stand-in's failures
 * have no resolution, so each is shown as an error dialog.
 */
public class BaseGameUtils {

    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client, ConnectionResult result, int requestCode, int errorResId) {
        showAlert(activity, errorResId);
        return false;
    }

    public static void showActivityResultError(Activity activity, int requestCode, int resultCode, int errorResId) {
        showAlert(activity, errorResId);
    }

    private static void showAlert(Activity activity, int messageResId) {
        new AlertDialog.Builder(activity).setMessage(messageResId).setNeutralButton(android.R.string.ok, null).show();
    }
}
