/*
 * Loads and plays rewarded videos through the Fyber SDK and reports each step to the JavaScript
 * side as fyber.* calls. init starts the SDK, and prepare requests an ad whose offer intent the
 * callback keeps in rewardedVideoIntent. show launches that intent, and onActivityResult reads how
 * the video ended and decides whether to grant the reward. Callbacks into JavaScript are posted to
 * the GL thread, except the one made directly in show.
 */
package net.dalmetro.pay;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.fyber.Fyber;
import com.fyber.ads.AdFormat;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.fyber.requesters.RewardedVideoRequester;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class FyberPlugin
{
    private static final String TAG = "Fyber";

    private static final String appId = "YOUR_FYBER_APP_ID";
    private static final String securityToken = "YOUR_FYBER_SECURITY_TOKEN";

    /**
     * Request code that ties the video activity's result back to onActivityResult.
     */
    protected static final int REWARDED_VIDEO_REQUEST_CODE = 5678;

    /**
     * Shared between the request callback and show. It holds the last available offer and is reset
     * to null whenever a request finds no ad or fails.
     */
    private static Intent rewardedVideoIntent = null;

    private static RequestCallback requestCallback = new RequestCallback() {
        @Override
        public void onAdAvailable(Intent intent) {
            rewardedVideoIntent = intent;
            Log.d(TAG, "Offers are available");
            Cocos2dxHelper.runOnGLThread(new Runnable(){
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("fyber.onVideoADLoaded();");
                }
            });
        }

        @Override
        public void onAdNotAvailable(AdFormat adFormat) {
            rewardedVideoIntent = null;
            Log.d(TAG, "No ad available");
        }

        @Override
        public void onRequestError(RequestError requestError) {
            rewardedVideoIntent = null;
            Log.d(TAG, "Something went wrong with the request: " + requestError.getDescription());
        }
    };

    public static void init()
    {
        Fyber.with(appId, Cocos2dxHelper.getActivity()).withSecurityToken(securityToken).start();
    }

    public static void prepare()
    {
        RewardedVideoRequester.create(requestCallback).request(Cocos2dxHelper.getActivity());
    }

    public static void show()
    {
        // The stored intent is not cleared after launching, so calling show again without prepare
        // reuses the same offer.
        Cocos2dxHelper.getActivity().startActivityForResult(rewardedVideoIntent, REWARDED_VIDEO_REQUEST_CODE);
        Cocos2dxJavascriptJavaBridge.evalString("fyber.onShowSuccess();");
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        // Other results and request codes are ignored here.
        if (resultCode == Activity.RESULT_OK && requestCode == REWARDED_VIDEO_REQUEST_CODE) {
            boolean needReward = false;
            // Only CLOSE_FINISHED grants a reward. Aborted and error outcomes are only logged, as
            // are any other statuses, and then go straight to the close notice.
            String engagementResult = data.getStringExtra("ENGAGEMENT_STATUS");
            switch (engagementResult) {
                case "CLOSE_FINISHED":
                    Log.d(TAG, "The video ad was dismissed because the user completed it");
                    needReward = true;
                    break;
                case "CLOSE_ABORTED":
                    Log.d(TAG, "The video ad was dismissed because the user explicitly closed it");
                    break;
                case "ERROR":
                    Log.d(TAG, "The video ad was dismissed error during playing");
                    break;
            }
            final boolean reward = needReward;
            Cocos2dxHelper.runOnGLThread(new Runnable(){
                @Override
                public void run() {
                    if (reward) {
                        Cocos2dxJavascriptJavaBridge.evalString("fyber.onADAwardSuccess();");
                    }

                    // Sent after the reward notice, so the script sees the award before the close.
                    Cocos2dxJavascriptJavaBridge.evalString("fyber.onADClose();");
                }
            });
        }
    }
}
