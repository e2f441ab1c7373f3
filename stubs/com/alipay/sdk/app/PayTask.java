// Plain stand-in for the Alipay SDK's PayTask: no Alipay here, so every payment ends as cancelled by the user (never paid).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Always resultStatus 6001 (user cancelled); nothing is paid. */
    public String pay(String orderInfo, boolean showPayLoading) {
        return "resultStatus={6001};result={};memo={user cancelled}";
    }
}
