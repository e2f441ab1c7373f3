// Plain stand-in for the old Weibo SDK's WeiboSDK: answers as a phone without Weibo, so nothing is sent.
package com.sina.weibo.sdk;

import android.app.Activity;
import android.content.Context;

import com.sina.weibo.sdk.api.IWeiboAPI;
import com.sina.weibo.sdk.api.SendMultiMessageToWeiboRequest;

public class WeiboSDK {

    private WeiboSDK() {
    }

    public static IWeiboAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboAPI() {
            @Override
            public boolean registerApp() {
                return false;
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
                return false;
            }
        };
    }
}
