// Plain stand-in for the Baidu location SDK's LocationClient: it can be started and stopped but never gets a fix, so listeners hear nothing.
package com.baidu.location;

import android.content.Context;

public class LocationClient {

    private volatile boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    /** 0 when the request is taken (the client is started), 1 when the client is not started. */
    public int requestLocation() {
        return started ? 0 : 1;
    }
}
