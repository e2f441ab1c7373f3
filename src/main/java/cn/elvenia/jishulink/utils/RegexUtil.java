package cn.elvenia.jishulink.utils;

import java.util.regex.Pattern;

/**
 * Format checks for what the user types: e-mail addresses, ID-card numbers and letter labels.
 */
public class RegexUtil {
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    private static final Pattern ID_15 = Pattern.compile("^[1-9]\\d{7}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}$");
    private static final Pattern ID_18 = Pattern.compile("^[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[0-9Xx]$");
    private static final Pattern CHARS = Pattern.compile("^[A-Za-z]+$");
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK = "10X98765432";

    private RegexUtil() {
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }

    /**
     * A mainland ID-card number: 15 digits, or 18 characters whose last one is the check digit
     * (or X) computed from the first 17.
     */
    public static boolean isIdNum(String s) {
        if (s == null) {
            return false;
        }
        if (ID_15.matcher(s).matches()) {
            return true;
        }
        if (!ID_18.matcher(s).matches()) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (s.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(s.charAt(17)) == ID_CHECK.charAt(sum % 11);
    }

    /** Latin letters only (the index labels of a list). */
    public static boolean isChar(String s) {
        return s != null && CHARS.matcher(s).matches();
    }
}
