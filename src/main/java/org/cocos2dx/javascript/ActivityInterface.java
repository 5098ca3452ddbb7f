/*
 * Callbacks for an object that follows an activity's lifecycle; each lifecycle method takes the
 * activity, and onActivityResult passes the result on unchanged.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;

/** Receives the lifecycle calls that AppActivity forwards. */
public interface ActivityInterface {

    void onPause(Activity context);

    void onResume(Activity context);

    void onStart(Activity context);

    void onStop(Activity context);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onCreate(Activity context);

    void onRestart(Activity context);

    void onDestroy(Activity context);

    void onNewIntent(Activity context, Intent intent);
}
