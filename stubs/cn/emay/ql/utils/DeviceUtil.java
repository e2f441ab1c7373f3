// Plain stand-in for the emay one-press login SDK's DeviceUtil.
package cn.emay.ql.utils;

import android.content.Context;

public class DeviceUtil {

    private DeviceUtil() {
    }

    public static int dipTopx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** No carrier is recognised here, so this is always empty (never null). */
    public static String getSimOperator(Context context) {
        return "";
    }
}
