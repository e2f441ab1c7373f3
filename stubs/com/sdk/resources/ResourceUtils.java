// Plain stand-in for the carrier login SDK's ResourceUtils: looks a resource up by type and name in the app's package.
package com.sdk.resources;

import android.content.Context;

public class ResourceUtils {

    private ResourceUtils() {
    }

    /** 0 when the app has no such resource. */
    public static int getResourceId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
