/*
 * Empty subclass of the Umeng WeChat callback activity, inheriting all of its behavior.
 */
package com.qualevio.appbase.social.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
