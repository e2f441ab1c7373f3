// Plain stand-in for the Alibaba Cloud push SDK's CloudPushService: no server; calls answer success at once.
package com.alibaba.sdk.android.push;

import android.content.Context;

public class CloudPushService {

    public void register(Context context, CommonCallback callback) {
        if (callback != null) {
            callback.onSuccess("");
        }
    }

    public void bindAccount(String account, CommonCallback callback) {
        if (callback != null) {
            callback.onSuccess(String.valueOf(account));
        }
    }
}
