// Plain stand-in for the Weibo SDK's SsoHandler: without Weibo no sign-in was started, so a result is ignored.
package com.sina.weibo.sdk.auth.sso;

import android.content.Intent;

public class SsoHandler {

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
