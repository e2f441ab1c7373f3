package cn.elvenia.jishulink.utils;

import android.text.TextUtils;

/**
 * Reads the status out of the string PayTask.pay returns: key={value} pairs joined by ';', e.g.
 * resultStatus={9000};result={...};memo={...}.
 */
public class PayResult {
    private static final String STATUS_PREFIX = "resultStatus={";

    private String resultStatus;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith(STATUS_PREFIX) && part.endsWith("}")) {
                resultStatus = part.substring(STATUS_PREFIX.length(), part.length() - 1);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
