// Plain stand-in for Baidu Mobile Statistics' StatService: page statistics are not recorded.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    private StatService() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
