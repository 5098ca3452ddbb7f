/*
 * Starts billing through Payment.init before handing onCreate to the ActivityIml plugin, then
 * passes each later lifecycle call and activity result to it after the superclass has run, except
 * onDestroy.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import net.dalmetro.pay.ActivityIml;
import net.dalmetro.pay.Payment;

import org.cocos2dx.lib.Cocos2dxActivity;

/** The game's activity: sets billing up and forwards every lifecycle call to the plugins. */
public class AppActivity extends Cocos2dxActivity {

    private final ActivityInterface mActivityIml = new ActivityIml();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Payment.init precedes the plugin's onCreate, so billing setup has begun before the
        // plugin sees the activity.
        Payment.init(this);
        mActivityIml.onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mActivityIml.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mActivityIml.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mActivityIml.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mActivityIml.onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mActivityIml.onRestart(this);
    }

    @Override
    protected void onDestroy() {
        // The plugin hears of destruction before the superclass tears the activity down, the
        // reverse of the other callbacks.
        mActivityIml.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The tests deliver both purchase results (request code 10001) and sign-in results (9001)
        // through this method.
        mActivityIml.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mActivityIml.onNewIntent(this, intent);
    }
}
