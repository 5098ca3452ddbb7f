package com.google.android.gms.common;

/** Stand-in for Google Play services' connection result: a code and no resolution. */
public class ConnectionResult {
    public static final int SIGN_IN_REQUIRED = 4;

    private final int mErrorCode;

    public ConnectionResult(int errorCode) {
        mErrorCode = errorCode;
    }
}
