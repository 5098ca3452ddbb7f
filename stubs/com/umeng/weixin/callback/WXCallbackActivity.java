package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/** Stand-in for Umeng's WeChat callback activity (not served): logs WeChat's intent, finishes. */
public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("WXCallbackActivity", "WeChat answer: " + getIntent().getExtras());
        finish();
    }
}
