// Plain stand-in for the Sensors Analytics SDK's SensorsDataAPI: records nothing and sends nothing.
package com.sensorsdata.analytics.android.sdk;

import org.json.JSONObject;

public class SensorsDataAPI {

    private static final SensorsDataAPI INSTANCE = new SensorsDataAPI();

    private volatile String loginId;

    private SensorsDataAPI() {
    }

    public static SensorsDataAPI sharedInstance() {
        return INSTANCE;
    }

    public void track(String eventName, JSONObject properties) {
    }

    public void login(String loginId) {
        this.loginId = loginId;
    }

    /** The logged-in id, or null before login. */
    public String getDistinctId() {
        return loginId;
    }

    /** A new, empty object on each call; callers add their own keys to it. */
    public JSONObject getPresetProperties() {
        return new JSONObject();
    }
}
