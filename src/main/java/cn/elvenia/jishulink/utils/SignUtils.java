/*
 * Remembers which user was marked signed on which day by storing "id+date" under one preferences
 * key, and checks that record against today's date. setSigned writes the record, isSign parses it
 * and clearSign deletes it.
 */
package cn.elvenia.jishulink.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SignUtils {
    private SignUtils() {
        throw new RuntimeException("utils class cannot not be initialization");
    }

    public static final String TAG = "+";

    public static final String PATTERN = "yyyyMMdd";
    public static final SimpleDateFormat format = new SimpleDateFormat(PATTERN);

    public static void setSigned(String id) {
        StringBuilder sb = new StringBuilder();
        sb.append(id).append(TAG).append(format.format(new Date()));
        SharedPreferenceUtil.putString("SP_SIGNED_TODAY", sb.toString());
    }

    /**
     * Splits the record at the first '+'. For example, "u1+" followed by today's date gives true
     * for id "u1" and false for any other id, and turns false once the date changes. A record
     * without '+' gives false.
     */
    public static boolean isSign(String id) {
        String str = format.format(new Date());
        String signedInfo = SharedPreferenceUtil.getString("SP_SIGNED_TODAY", "kong" + TAG + "20121212");
        int index = signedInfo.indexOf(TAG);
        if (index != -1) {
            String userId = signedInfo.substring(0, index);
            String date = signedInfo.substring(index + 1);
            return TextUtils.equals(userId, id) && TextUtils.equals(date, str);
        }
        return false;
    }

    public static void clearSign() {
        SharedPreferenceUtil.remove("SP_SIGNED_TODAY");
    }

}
