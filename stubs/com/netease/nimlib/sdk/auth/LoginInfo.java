// Stands in for the NetEase IM SDK (in-memory, no cloud).
package com.netease.nimlib.sdk.auth;

import android.text.TextUtils;

import java.io.Serializable;

public class LoginInfo implements Serializable {

    private final String account;
    private final String token;

    public LoginInfo(String account, String token) {
        this.account = account;
        this.token = token;
    }

    public String getAccount() {
        return account;
    }

    public boolean valid() {
        return !TextUtils.isEmpty(account) && !TextUtils.isEmpty(token);
    }
}
