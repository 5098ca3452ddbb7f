/*
 * Entry activity that takes all of its callback handling from WXCallbackActivity and adds nothing
 * of its own.
 */
package net.dalmetro.game.thelaststep.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
