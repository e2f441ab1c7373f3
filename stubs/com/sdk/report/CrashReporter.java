// Plain stand-in for the carrier login SDK's CrashReporter: crashes are not sent anywhere.
package com.sdk.report;

import android.content.Context;

public class CrashReporter {

    private CrashReporter() {
    }

    public static void report(Context context, Throwable throwable) {
    }
}
