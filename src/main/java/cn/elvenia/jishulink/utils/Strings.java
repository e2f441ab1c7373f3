/*
 * Null-tolerant string helpers: emptiness tests over one or many values, equality with optional
 * case folding, prefix checks, a width count that weighs non-ASCII characters double, and joining
 * that skips empty parts.
 */
package cn.elvenia.jishulink.utils;

import android.text.TextUtils;

import java.util.Collection;

public class Strings {
    /**
     * 工具类不需要初始化，抛出运行时异常，防止反射调用构造方法初始化
     */
    private Strings() {
        throw new RuntimeException("utils class cannot not be initialization");
    }

    public static final String EMPTY_STRING = "";

    public static boolean isEmpty(final CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    public static boolean isNotEmpty(final CharSequence cs) {
        return !isEmpty(cs);
    }

    /**
     * An array that Collections.isNotEmpty rejects counts as all empty; otherwise a single
     * non-empty element makes the result false.
     */
    public static boolean isAllEmpty(final CharSequence... css) {
        if (!Collections.isNotEmpty(css)) {
            return true;
        }
        for (final CharSequence cs : css) {
            if (isNotEmpty(cs)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when at least one element is non-empty, not only when all of them are.
     */
    public static boolean isNoneEmpty(final CharSequence... css) {
        return !isAllEmpty(css);
    }

    public static boolean equals(String str1, String str2) {
        return equalsCaseSensitive(str1, str2, false);
    }

    public static boolean notEquals(String str1, String str2) {
        return !equals(str1, str2);
    }

    /**
     * When equalsCase is true the comparison ignores case; false compares exactly, which is what
     * equals passes. The same reference, including both null, gives true; exactly one null gives
     * false.
     */
    public static boolean equalsCaseSensitive(String str1, String str2, boolean equalsCase) {
        if (str1 == str2) {
            return true;
        }

        if (str1 == null || str2 == null) {
            return false;
        }
        if (equalsCase) {
            return str1.equalsIgnoreCase(str2);
        } else {
            return str1.equals(str2);
        }
    }

    public static boolean startWith(String sourceStr, String prefixStr) {
        if (sourceStr != null && prefixStr != null) {
            return sourceStr.startsWith(prefixStr);
        }
        // Reached when either side is null: both null counts as a match, and exactly one null does
        // not.
        return sourceStr == null && prefixStr == null;
    }

    /**
     * Counts ASCII characters 1..126 as one and every other char as two; for example "a中" gives 1
     * + 2 = 3. null or empty gives 0.
     */
    public static int counterChars(String s) {
        if (TextUtils.isEmpty(s)) {
            return 0;
        }
        int iLen = s.length();
        int iRetCount = 0;
        for (int i = 0; i < iLen; i++) {
            char c = s.charAt(i);

            if ((c > 0 && c < 127)) {  //ASCII 码
                iRetCount++; // 表示字符存在一个字节中
            } else {  //Unicode 码
                iRetCount += 2; //表示字符存在两个字节中
            }
        }
        return iRetCount;
    }

    /**
     * Null or empty parts are skipped, and the separator follows each part except the one at the
     * last index. For example, join(",", "a", "", "b") builds "a,", skips "", then appends "b",
     * giving "a,b".
     */
    public static String join(String split, String... strs) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < strs.length; i++) {
            String s = strs[i];
            if (TextUtils.isEmpty(s)) {
                continue;
            }
            if (i != strs.length - 1) {
                builder.append(s).append(split);
            } else {
                builder.append(s);
            }
        }
        return builder.toString();
    }

    /**
     * Returns null, not an empty string, when Collections.isNotEmpty rejects the collection.
     */
    public static String join(String split, Collection<String> strs) {
        if (Collections.isNotEmpty(strs)) {
            return join(split, strs.toArray(new String[0]));
        }
        return null;
    }

    /**
     * Maps null to the empty string and returns any other value unchanged.
     */
    public static String getString(String keyword) {
        if (keyword == null) {
            return Strings.EMPTY_STRING;
        }
        return keyword;
    }
}
