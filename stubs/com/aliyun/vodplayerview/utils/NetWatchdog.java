// Plain stand-in for the Aliyun player view's NetWatchdog: watches nothing, so no network change is ever reported.
package com.aliyun.vodplayerview.utils;

import android.content.Context;

public class NetWatchdog {

    public NetWatchdog(Context context) {
    }

    public void setNetChangeListener(NetChangeListener listener) {
    }

    public void startWatch() {
    }

    public void stopWatch() {
    }

    public interface NetChangeListener {

        void onWifiTo4G();

        void on4GToWifi();

        void onNetDisconnected();
    }
}
