/*
 * Adds nothing to the Umeng WeChat callback activity it extends.
 */
package com.evtenex.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
  
}
