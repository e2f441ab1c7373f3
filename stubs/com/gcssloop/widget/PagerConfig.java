// Stands in for GcsSloop's pager-layoutmanager: settings shared by the paged grid snap scrolling.
package com.gcssloop.widget;

public class PagerConfig {

    private static float sMillisecondsPreInch = 60f;

    /** Snap scroll speed: milliseconds to scroll one inch. */
    public static void setMillisecondsPreInch(float millisecondsPreInch) {
        sMillisecondsPreInch = millisecondsPreInch;
    }

    static float getMillisecondsPreInch() {
        return sMillisecondsPreInch;
    }
}
