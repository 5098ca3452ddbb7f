/*
 * Imitates the client's builder and connection callbacks, and nothing here contacts Play services.
 */
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

/**
 * Stand-in for Google Play services' API client (the sign-in service is not rebuilt). connect()
 * answers on the main thread: connected as the device's first Google account, or SIGN_IN_REQUIRED.
 */
public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private Context mContext;
    private ConnectionCallbacks mCallbacks;
    private OnConnectionFailedListener mFailedListener;
    private String mAccountName;

    public static class Builder {
        private final GoogleApiClient mClient = new GoogleApiClient();

        public Builder(Context context) {
            mClient.mContext = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mClient.mCallbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            mClient.mFailedListener = listener;
            return this;
        }

        /**
         * The API and scope arguments are ignored here, unlike the real Builder, which records
         * them for the connection to request.
         */
        public Builder addApi(String api) {
            return this;
        }

        public Builder addScope(String scope) {
            return this;
        }

        public GoogleApiClient build() {
            return mClient;
        }
    }

    public void connect() {
        new Handler(Looper.getMainLooper()).post(() -> {
            Account[] accounts = AccountManager.get(mContext).getAccountsByType("com.google");
            mAccountName = accounts.length > 0 ? accounts[0].name : null;
            if (mAccountName != null) {
                mCallbacks.onConnected(null);
            } else {
                mFailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
            }
        });
    }

    public void disconnect() {
        mAccountName = null;
    }

    public String getAccountName() {
        return mAccountName;
    }
}
