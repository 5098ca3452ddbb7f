package com.fyber.requesters;

import android.content.Context;
import android.content.Intent;

import com.fyber.Fyber;

/**
 * Stand-in for the Fyber SDK's rewarded video requester: once the SDK is started every request
 * gets an Intent for the ad's screen, which is not rebuilt (a run delivers its result).
 */
public class RewardedVideoRequester {
    private final RequestCallback mCallback;

    private RewardedVideoRequester(RequestCallback callback) {
        mCallback = callback;
    }

    public static RewardedVideoRequester create(RequestCallback callback) {
        return new RewardedVideoRequester(callback);
    }

    public void request(Context context) {
        if (Fyber.isStarted(context)) {
            mCallback.onAdAvailable(new Intent("com.fyber.ads.REWARDED_VIDEO"));
        } else {
            mCallback.onRequestError(new RequestError("The Fyber SDK was not started."));
        }
    }
}
