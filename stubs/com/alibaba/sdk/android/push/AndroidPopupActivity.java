// Plain stand-in for the Alibaba Cloud push SDK's AndroidPopupActivity: with no push channel, nothing calls the hook.
package com.alibaba.sdk.android.push;

import android.app.Activity;

import java.util.Map;

public abstract class AndroidPopupActivity extends Activity {

    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extraMap);
}
