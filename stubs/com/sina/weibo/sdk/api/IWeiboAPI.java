// Plain stand-in for the old Weibo SDK's IWeiboAPI.
package com.sina.weibo.sdk.api;

import android.app.Activity;

public interface IWeiboAPI {

    boolean registerApp();

    boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);
}
