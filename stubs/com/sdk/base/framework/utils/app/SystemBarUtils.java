// Plain stand-in for the carrier login SDK's SystemBarUtils: leaves the window's system bars as they are.
package com.sdk.base.framework.utils.app;

import android.app.Activity;

public class SystemBarUtils {

    private SystemBarUtils() {
    }

    public static void adaptSystemBar(Activity activity) {
    }
}
