package cn.elvenia.jishulink.utils;

import android.text.TextUtils;

import cn.elvenia.jishulink.model.bean.Constants;

/**
 * Converts between the gender labels shown ("男", "女") and the server's codes (MALE, FEMALE).
 * Anything else becomes "".
 */
public class GenderUtil {
    public static final String CN_MALE = "男";
    public static final String CN_FEMALE = "女";

    private GenderUtil() {
    }

    public static String cnGender2En(String cn) {
        if (TextUtils.equals(cn, CN_MALE)) {
            return Constants.MALE;
        }
        if (TextUtils.equals(cn, CN_FEMALE)) {
            return Constants.FEMALE;
        }
        return "";
    }

    public static String enGender2Cn(String en) {
        if (Constants.MALE.equalsIgnoreCase(en)) {
            return CN_MALE;
        }
        if (Constants.FEMALE.equalsIgnoreCase(en)) {
            return CN_FEMALE;
        }
        return "";
    }
}
