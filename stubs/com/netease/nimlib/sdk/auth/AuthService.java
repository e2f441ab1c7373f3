// Stands in for the NetEase IM SDK (in-memory, no cloud).
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.InvocationFuture;

public class AuthService {

    /** Code for an account or token that is missing. */
    public static final int WRONG_CREDENTIALS = 302;

    private String account;

    /** Takes the account and token the app's server handed out; there is no cloud to check them. */
    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        if (info == null || !info.valid()) {
            return new InvocationFuture<>(null, WRONG_CREDENTIALS);
        }
        account = info.getAccount();
        return new InvocationFuture<>(info, InvocationFuture.SUCCESS);
    }

    public void logout() {
        account = null;
    }

    /** The logged-in account, or null. */
    public String getAccount() {
        return account;
    }
}
